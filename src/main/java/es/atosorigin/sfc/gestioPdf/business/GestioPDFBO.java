/*
 * Contract for counting a PDF's pages from a stream, failing with JusticiaBusinessException.
 */
package es.atosorigin.sfc.gestioPdf.business;

import cat.gencat.justicia.common.util.JusticiaBusinessException;

import java.io.InputStream;

public interface GestioPDFBO {

	int numeroPagines(final InputStream pdf) throws JusticiaBusinessException;
}
