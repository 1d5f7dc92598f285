package es.tsystems.common.model.util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Stand-in de la utilitat de log de T-Systems (sense paquet publicat): escriu amb log4j
 * al logger de la classe que crida.
 */
public final class LogUtil {

	public static void error(final Object origen, final Object[] missatges) {
		Logger.getLogger(origen.getClass()).error(StringUtils.join(missatges, " "));
	}

	public static void info(final Object origen, final Object[] missatges) {
		Logger.getLogger(origen.getClass()).info(StringUtils.join(missatges, " "));
	}

	public static void printaException(final Throwable e) {
		Logger.getLogger(LogUtil.class).error(e.getMessage(), e);
	}
}
