/*
 * Contract for one check of delivery proofs; failures come as JusticiaBusinessException.
 */
package es.atosorigin.sfc.comuns.business;

import cat.gencat.justicia.common.util.JusticiaBusinessException;

public interface PeeBO {

	void controlPEE() throws JusticiaBusinessException;
}
