/*
 * Declares the local client view of the send-processing bean: audit saving, configuration lookup,
 * the three scheduled jobs, the pending-send query, and the state and retry updates, each served
 * by SFCEJBBean.
 */
package cat.gencat.justicia.sfc.ejb;

import cat.gencat.justicia.sfc.model.Sfctbenviament;
import cat.gencat.justicia.sfc.model.SfctbestatEnviament;

import java.sql.Blob;
import java.util.List;

import javax.ejb.EJBLocalObject;

import net.opentrends.openframe.services.configuration.exception.ConfigurationServiceException;

public interface SFCEJBLocal extends EJBLocalObject {
	
	void saveAuditoria(final String aplicacio, final String codiServei, final Blob blobIn, final Blob blobOut);

	String loadValueParamByCodi(final String strCodi) throws ConfigurationServiceException;

	void jobEnviament();

	List fesEnviament();

	void jobControlEstatsEnviament();

	void jobControlPEE();

	void actualitzarReintentEnviament(final Sfctbenviament env);
	
	void actualitzarEstat(SfctbestatEnviament estatEnv);
}
