package net.opentrends.openframe.services.configuration.exception;

/**
 * Stand-in de l'excepció del servei de configuració d'openFrame (sense paquet publicat).
 */
public class ConfigurationServiceException extends Exception {

	public ConfigurationServiceException(final String missatge) {
		super(missatge);
	}
}
