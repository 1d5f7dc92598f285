/*
 * Pairs a sending's id with its file record; generarXMLEnviament reads both, so both must be set
 * first.
 */
package cat.gencat.justicia.sfc.model;

public class Sfctbenviament {

	private SfctbenviamentId id;

	private Sfctbarxiu sfctbarxiu;

	public SfctbenviamentId getId() {
		return id;
	}

	public void setId(final SfctbenviamentId id) {
		this.id = id;
	}

	public Sfctbarxiu getSfctbarxiu() {
		return sfctbarxiu;
	}

	public void setSfctbarxiu(final Sfctbarxiu sfctbarxiu) {
		this.sfctbarxiu = sfctbarxiu;
	}
}
