/*
 * Counts pages by parsing the stream with PDFBox; the try-with-resources closes the parsed
 * PDDocument on both return and failure, and any IOException from loading or reading becomes a
 * JusticiaBusinessException with a fixed message.
 */
package es.atosorigin.sfc.gestioPdf.business;

import cat.gencat.justicia.common.util.JusticiaBusinessException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;

public class GestioPDFBOImpl implements GestioPDFBO {

	/**
	 * Compta les pàgines del PDF amb PDFBox.
	 */
	@Override
	public int numeroPagines(final InputStream pdf) throws JusticiaBusinessException {
		try (PDDocument document = PDDocument.load(pdf)) {
			return document.getNumberOfPages();
		} catch (final IOException e) {
			throw new JusticiaBusinessException("El fitxer no és un PDF llegible", e);
		}
	}
}
