package es.atosorigin.sfc.comuns.business;

import net.opentrends.openframe.services.configuration.exception.ConfigurationServiceException;

public interface ParamsBO {

	String loadValueParamByCodi(final String codi) throws ConfigurationServiceException;
}
