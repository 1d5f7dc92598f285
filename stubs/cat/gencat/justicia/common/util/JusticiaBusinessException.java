package cat.gencat.justicia.common.util;

/**
 * Stand-in de l'excepció de negoci comuna de Justícia (sense paquet publicat).
 */
public class JusticiaBusinessException extends Exception {

	public JusticiaBusinessException(final String missatge, final Throwable causa) {
		super(missatge, causa);
	}
}
