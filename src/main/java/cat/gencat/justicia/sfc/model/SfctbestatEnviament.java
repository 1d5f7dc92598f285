/*
 * Carries one status row: actualitzarEstat writes codiEstat, descError, codiSeguiment and
 * ultimCanvi to the row whose idEnviamentSfc equals idEnviament.
 */
package cat.gencat.justicia.sfc.model;

import java.util.Date;

public class SfctbestatEnviament {

	/**
	 * Used only as the WHERE key; a value matching no row makes the update change nothing.
	 */
	private String idEnviament;

	private String codiEstat;

	private String descError;

	private String codiSeguiment;

	/**
	 * Read by the daily summary, which counts only rows whose ultimCanvi falls on or after today's
	 * midnight.
	 */
	private Date ultimCanvi;

	public String getIdEnviament() {
		return idEnviament;
	}

	public void setIdEnviament(final String idEnviament) {
		this.idEnviament = idEnviament;
	}

	public String getCodiEstat() {
		return codiEstat;
	}

	public void setCodiEstat(final String codiEstat) {
		this.codiEstat = codiEstat;
	}

	public String getDescError() {
		return descError;
	}

	public void setDescError(final String descError) {
		this.descError = descError;
	}

	public String getCodiSeguiment() {
		return codiSeguiment;
	}

	public void setCodiSeguiment(final String codiSeguiment) {
		this.codiSeguiment = codiSeguiment;
	}

	public Date getUltimCanvi() {
		return ultimCanvi;
	}

	public void setUltimCanvi(final Date ultimCanvi) {
		this.ultimCanvi = ultimCanvi;
	}
}
