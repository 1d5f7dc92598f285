/*
 * Wraps the sending's text id, matched against the idEnviamentSfc column in SQL.
 */
package cat.gencat.justicia.sfc.model;

public class SfctbenviamentId {

	private String idEnviamentSfc;

	public String getIdEnviamentSfc() {
		return idEnviamentSfc;
	}

	public void setIdEnviamentSfc(final String idEnviamentSfc) {
		this.idEnviamentSfc = idEnviamentSfc;
	}
}
