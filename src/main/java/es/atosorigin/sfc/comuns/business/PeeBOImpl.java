/*
 * Moves sendings from PRE to ENT when a file named after their id exists in the folder named by
 * parameter DIR_PEE. It reads DIR_PEE from ParamsBO, checks that the folder exists, then queries
 * every PRE id and updates each one that has a file, using the JdbcTemplate from JdbcDaoSupport.
 */
package es.atosorigin.sfc.comuns.business;

import cat.gencat.justicia.common.util.JusticiaBusinessException;

import es.tsystems.common.model.util.LogUtil;

import java.io.File;
import java.util.Date;

import net.opentrends.openframe.services.configuration.exception.ConfigurationServiceException;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Control de les proves d'entrega electrònica (PEE) dels enviaments tramesos.
 */
public class PeeBOImpl extends JdbcDaoSupport implements PeeBO {

	private ParamsBO paramsBO;

	/**
	 * Passa a ENT cada enviament en PRE que té la seva PEE (idEnviamentSfc.pdf) a la carpeta DIR_PEE.
	 */
	@Override
	public void controlPEE() throws JusticiaBusinessException {
		final File carpeta;
		try {
			carpeta = new File(paramsBO.loadValueParamByCodi("DIR_PEE"));
		} catch (final ConfigurationServiceException e) {
			throw new JusticiaBusinessException("controlPEE: falta el paràmetre DIR_PEE", e);
		}
		// Checked before the query so a missing or misconfigured folder fails the whole run
		// instead of leaving every PRE row unchanged without notice.
		if (!carpeta.isDirectory()) {
			throw new JusticiaBusinessException("controlPEE: no existeix la carpeta de PEE " + carpeta, null);
		}
		for (final String id : getJdbcTemplate().queryForList("SELECT idEnviamentSfc FROM SFCTBESTAT_ENVIAMENT WHERE codiEstat = 'PRE'", String.class)) {
			// For id "1" this looks for DIR_PEE/1.pdf; isFile is false for a directory of that
			// name, and the file's content is never read.
			if (new File(carpeta, id + ".pdf").isFile()) {
				// Each match is updated by its own statement, restamping ultimCanvi so the daily
				// summary counts it.
				getJdbcTemplate().update("UPDATE SFCTBESTAT_ENVIAMENT SET codiEstat = 'ENT', ultimCanvi = ? WHERE idEnviamentSfc = ?", new Date(), id);
				LogUtil.info(this, new Object[]{"controlPEE: l'enviament", id, "passa a ENT"});
			}
		}
	}

	public void setParamsBO(final ParamsBO paramsBO) {
		this.paramsBO = paramsBO;
	}
}
