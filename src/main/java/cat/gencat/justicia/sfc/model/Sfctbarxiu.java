/*
 * Holds a file path and its page count as plain text; obtenirPendents fills both from SFCTBARXIU
 * columns.
 */
package cat.gencat.justicia.sfc.model;

public class Sfctbarxiu {

	private String pathFitxer;

	private String pagines;

	public String getPathFitxer() {
		return pathFitxer;
	}

	public void setPathFitxer(final String pathFitxer) {
		this.pathFitxer = pathFitxer;
	}

	public String getPagines() {
		return pagines;
	}

	public void setPagines(final String pagines) {
		this.pagines = pagines;
	}
}
