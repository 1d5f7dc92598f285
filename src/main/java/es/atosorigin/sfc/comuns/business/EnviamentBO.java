/*
 * Contract for the sending service: list pending sendings, queue an XML text, write audit and
 * status rows, bump retry counters, and run the retry-limit and daily-summary checks. Only the two
 * control methods declare JusticiaBusinessException.
 */
package es.atosorigin.sfc.comuns.business;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.sfc.model.Sfctbenviament;
import cat.gencat.justicia.sfc.model.SfctbestatEnviament;

import java.sql.Blob;
import java.util.List;

public interface EnviamentBO {

	List<Sfctbenviament> obtenirPendents();

	Boolean processarEncuarJMS(final String doc);

	void saveAuditoriaBO(final String aplicacio, final String codiServei, final Blob blobIn, final Blob blobOut);

	void actualitzarEstat(final SfctbestatEnviament estatEnv);

	void actualitzarReintentEnviament(final Sfctbenviament env);

	void controlEstatsEnviament() throws JusticiaBusinessException;

	void controlResumEnviamentsDiari() throws JusticiaBusinessException;
}
