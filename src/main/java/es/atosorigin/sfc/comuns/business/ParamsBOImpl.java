/*
 * Serves configuration values from an injected map, turning an absent code into a checked
 * exception.
 */
package es.atosorigin.sfc.comuns.business;

import java.util.Map;

import net.opentrends.openframe.services.configuration.exception.ConfigurationServiceException;

public class ParamsBOImpl implements ParamsBO {

	private Map<String, String> params;

	/**
	 * Retorna el valor configurat del paràmetre.
	 */
	@Override
	public String loadValueParamByCodi(final String codi) throws ConfigurationServiceException {
		final String valor = params.get(codi);
		// A null from the map, whether the key is absent or mapped to null, is thrown as
		// ConfigurationServiceException, so callers never parse null; setParams must run first or
		// get fails with NullPointerException.
		if (valor == null) {
			throw new ConfigurationServiceException("Paràmetre no configurat: " + codi);
		}
		return valor;
	}

	public void setParams(final Map<String, String> params) {
		this.params = params;
	}
}
