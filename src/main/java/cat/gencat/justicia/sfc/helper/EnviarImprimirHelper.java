/*
 * Turns one Sfctbenviament into a new XMLBeans EnviarImprimirDocument, copying the sending id and
 * the file path and page text of its Sfctbarxiu into the single EnviarImprimir element.
 */
package cat.gencat.justicia.sfc.helper;

import cat.gencat.justicia.sfc.model.Sfctbenviament;
import cat.gencat.justicia.sfc.model.xmlbeans.EnviarImprimirDocument;

public class EnviarImprimirHelper {

	/**
	 * Genera el document EnviarImprimir amb l'identificador, el fitxer i les pàgines de l'enviament.
	 */
	public EnviarImprimirDocument generarXMLEnviament(final Sfctbenviament env) {
		final EnviarImprimirDocument doc = EnviarImprimirDocument.Factory.newInstance();
		final EnviarImprimirDocument.EnviarImprimir dades = doc.addNewEnviarImprimir();
		// Both env.getId() and env.getSfctbarxiu() are dereferenced, so a sending without either
		// fails here with NullPointerException.
		dades.setIdEnviamentSfc(env.getId().getIdEnviamentSfc());
		dades.setPathFitxer(env.getSfctbarxiu().getPathFitxer());
		dades.setPagines(env.getSfctbarxiu().getPagines());
		return doc;
	}
}
