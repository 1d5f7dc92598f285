/*
 * Acts as a stateless session bean that fronts a Spring service layer and runs scheduled
 * send-processing jobs. setSessionContext tells the base class to use the serviceLayer-context
 * entry of spring/beanRefContext.xml. onEjbCreate then fetches the parameter, send, EDI, PEE and
 * PDF business objects from that factory and creates the print-request XML helper, and the
 * delegating methods depend on those fields. jobEnviament takes the pending sends, fills in
 * missing PDF page counts, turns each send into an XML print request and queues it, then marks it
 * PRE on success or records a retry. jobControlPEE and jobControlEstatsEnviament run their
 * controls and only log business failures.
 */
package cat.gencat.justicia.sfc.ejb;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.sfc.dto.ActualitzarEstatsDTO;
import cat.gencat.justicia.sfc.dto.ActualitzarEstatsRetornDTO;
import cat.gencat.justicia.sfc.dto.DadesEnvErronis;
import cat.gencat.justicia.sfc.dto.DadesError;
import cat.gencat.justicia.sfc.dto.EnviamentDTO;
import cat.gencat.justicia.sfc.dto.EnviarSFCDTO;
import cat.gencat.justicia.sfc.dto.EnviarSFCRetornDTO;
import cat.gencat.justicia.sfc.dto.ObtenirCanviEstatsDTO;
import cat.gencat.justicia.sfc.dto.ObtenirEstatsDTO;
import cat.gencat.justicia.sfc.dto.ObtenirEstatsRetornDTO;
import cat.gencat.justicia.sfc.dto.ObtenirPEEDTO;
import cat.gencat.justicia.sfc.dto.ObtenirPEERetornDTO;
import cat.gencat.justicia.sfc.dto.ValidarCredencialsRetornDTO;
import cat.gencat.justicia.sfc.helper.EnviarImprimirHelper;
import cat.gencat.justicia.sfc.model.Sfctbdestinatari;
import cat.gencat.justicia.sfc.model.Sfctbenviament;
import cat.gencat.justicia.sfc.model.SfctbestatEnviament;
import cat.gencat.justicia.sfc.model.Sfctbusuaris;
import cat.gencat.justicia.sfc.model.xmlbeans.EnviarImprimirDocument;

import es.atosorigin.sfc.comuns.business.EnviamentBO;
import es.atosorigin.sfc.comuns.business.ParamsBO;
import es.atosorigin.sfc.comuns.business.PeeBO;
import es.atosorigin.sfc.gestioCorreus.business.AgentEDIBO;
import es.atosorigin.sfc.gestioPdf.business.GestioPDFBO;
import es.tsystems.common.model.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;

import net.gencat.justicia.logging.ejb.AbstractStatelessSessionBean;
import net.opentrends.openframe.services.configuration.exception.ConfigurationServiceException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

/**
 * Implements the same business interfaces as the objects it holds; the methods that do real work
 * forward to those held objects rather than to this instance.
 */
public class SFCEJBBean extends AbstractStatelessSessionBean implements ParamsBO, EnviamentBO, AgentEDIBO, PeeBO {

	private static final long serialVersionUID = 8460108005186197614L;

	/**
	 * Source of configuration values for loadValueParamByCodi, looked up as the paramsBO bean in
	 * onEjbCreate or set through setParamsBO.
	 */
	private ParamsBO paramsBO;

	/**
	 * Does the persistence and queueing work behind jobEnviament, jobControlEstatsEnviament,
	 * saveAuditoria and the state and retry updates; it is the bean named enviamentBO.
	 */
	private EnviamentBO enviamentBO;

	/**
	 * Runs the PEE control behind jobControlPEE.
	 */
	private PeeBO peeBO;
	
	/**
	 * Counts PDF pages in jobEnviament; it has no setter, so onEjbCreate is the only place it is
	 * assigned.
	 */
	private GestioPDFBO gestioPDFBO;

	
	/**
	 * Looked up as the agentEDIBO bean in onEjbCreate and exposed through its getter and setter.
	 */
	private AgentEDIBO agentEDIBO;

	/**
	 * Builds the EnviarImprimirDocument XML from a send in jobEnviament; it is instantiated
	 * directly rather than taken from the Spring factory.
	 */
	private EnviarImprimirHelper enviarImprimirHelper;

	protected static final int TIMEOUT = 300000;



	/**
	 * Configura el BeanFactoryLocator que carrega el context Spring de la capa de serveis.
	 */
	@Override
	public void setSessionContext(final SessionContext sessionContext) {
		super.setSessionContext(sessionContext);
		// The classpath*: prefix lets Spring gather every matching beanRefContext.xml on the
		// classpath, and ContextSingletonBeanFactoryLocator shares the contexts it loads instead
		// of building one per bean instance.
		setBeanFactoryLocator(ContextSingletonBeanFactoryLocator.getInstance("classpath*:spring/beanRefContext.xml"));
		// Selects which context defined in those files is used, so it must match an entry name
		// there; the container calls setSessionContext before ejbCreate, so this is in place
		// before onEjbCreate reads beans.
		setBeanFactoryLocatorKey("serviceLayer-context");
	}

	@Override
	public void ejbCreate() throws CreateException {
		super.ejbCreate();
	}
	
	
	/**
	 * Looks up each delegate by bean name in a fixed order and logs after each success, so the log
	 * shows how far setup got. Any exception ends the sequence; it is logged, and every field
	 * after the failing lookup keeps its previous value, which is null on a new instance.
	 */
	public void onEjbCreate() {
		try {
			Logger.getLogger(getClass()).info("SFCEJB - ejbCreate()");
			
			/* obtenim el bean amb tots els serveis necessaris */
			
			paramsBO = (ParamsBO) getBeanFactory().getBean("paramsBO");
			Logger.getLogger(getClass()).info("ParamsBO Ok!");
			
			enviamentBO = (EnviamentBO) getBeanFactory().getBean("enviamentBO");
			Logger.getLogger(getClass()).info("EnviamentBO Ok!");
			
			agentEDIBO = (AgentEDIBO) getBeanFactory().getBean("agentEDIBO");
			Logger.getLogger(getClass()).info("AgentEDIBO Ok!");
			
			peeBO = (PeeBO) getBeanFactory().getBean("peeBO");
			Logger.getLogger(getClass()).info("peeBO Ok!");
			
			gestioPDFBO = (GestioPDFBO) getBeanFactory().getBean("gestioPDFBO");
			Logger.getLogger(getClass()).info("gestioPDFBO Ok!");
			
			/* creem el helper d'enviament a imprimir */
			enviarImprimirHelper = new EnviarImprimirHelper();
			Logger.getLogger(getClass()).info("EnviarImprimirHelper Ok!");
			
		} catch (final Exception be) {
			
			Logger.getLogger(getClass()).error(be);
			
		}
	}
		
	@Override
	public String loadValueParamByCodi(final String codi) throws ConfigurationServiceException {
		
		// The ConfigurationServiceException from the parameter service reaches the caller
		// unchanged.
		return paramsBO.loadValueParamByCodi(codi);
	}

	public void saveAuditoria(final String aplicacio, final String codiServei, final Blob blobIn, final Blob blobOut) {
		// Forwards to saveAuditoriaBO on the send service, not to this bean's own saveAuditoriaBO.
		enviamentBO.saveAuditoriaBO(aplicacio, codiServei, blobIn, blobOut);
	}
	
	
		
	
	

	
	/**
	 * Calcula les pàgines dels fitxers que no en tenen i encua cada enviament pendent;
	 * si l'encuament falla, s'actualitza el reintent de l'enviament.
	 */
	public void jobEnviament() {
		// Pending sends come from the send service through fesEnviament; each element must carry
		// its archive record, because the page check reads it directly.
		final List<Sfctbenviament> pendentsList = fesEnviament();
		for (Sfctbenviament elem : pendentsList) {
			// Pages are counted only when the stored value is null, empty or whitespace, so a send
			// whose count is already saved skips reading its file.
			if (StringUtils.isBlank(elem.getSfctbarxiu().getPagines())){
				// A missing file or an unreadable PDF is logged, and the send still goes on to the
				// XML step with its page count left blank.
				final File f = new File(elem.getSfctbarxiu().getPathFitxer());
				InputStream fis = null;
				
				try {
					fis = new FileInputStream(f);
					 // The count is stored as text, so a 12-page PDF becomes the string 12 on the
					 // archive record.
					 elem.getSfctbarxiu().setPagines(String.valueOf(gestioPDFBO.numeroPagines(fis)));
				} catch (FileNotFoundException e) {
					LogUtil.error(this, new Object[]{"-> obtenirPendents: no s'ha trobat fitxer " + elem.getSfctbarxiu().getPathFitxer()});
					LogUtil.printaException(e);
				} catch (JusticiaBusinessException e) {
					LogUtil.error(this, new Object[]{"-> obtenirPendents: no s'ha pogut calcular el número de pàgines del fitxer " + elem.getSfctbarxiu().getPathFitxer()});
					LogUtil.printaException(e);
				} catch (Exception e) {
					LogUtil.error(this, new Object[]{"-> obtenirPendents: no s'ha pogut calcular el número de pàgines del fitxer " + elem.getSfctbarxiu().getPathFitxer()});
					LogUtil.printaException(e);					
				} finally {
					// Runs on every outcome, including a failed open where fis is still null,
					// which safeClose ignores.
					safeClose(fis);
				}
			}
			// Each send has its own try, so a failure while building or queueing one send does not
			// stop the loop.
			try {			
				LogUtil.error(this, new Object[]{"jobEnviament: processant ...  " + elem.getId().getIdEnviamentSfc()});
				// The helper turns the send and its archive data into the print-request XML that
				// is queued as text below.
				final EnviarImprimirDocument doc = enviarImprimirHelper.generarXMLEnviament(elem);

				LogUtil.error(this, new Object[]{"jobEnviament: generatDocXMl ...  " + doc.xmlText()});
				
				LogUtil.info(this, new Object[]{"jobEnviament: abans crida a processar...  "});
				final Boolean retornJMS = enviamentBO.processarEncuarJMS(doc.xmlText());
				// A false result means the message was not queued, so only the retry data is
				// updated and the state is left as it was.
				if (retornJMS == false) {
					enviamentBO.actualitzarReintentEnviament(elem);
				} else {
					// On success a new state row is written with code PRE, empty error and
					// tracking fields, and the current time as the last change.
					final SfctbestatEnviament estat = new SfctbestatEnviament();
					estat.setIdEnviament(elem.getId().getIdEnviamentSfc());
					estat.setCodiEstat("PRE");
					estat.setDescError("");
					estat.setCodiSeguiment("");
					estat.setUltimCanvi(new Date());
					enviamentBO.actualitzarEstat(estat);
				}
			} catch (Exception e) {
				// Only the send id is logged for this failure, and the loop continues with the
				// next send.
				LogUtil.error(this, new Object[]{" No s'ha pogut enviar a imprimir l'enviament " + elem.getId().getIdEnviamentSfc()});
			}
		}
	}
	
	/**
	 * Closes the stream if one was opened and logs a close failure instead of throwing, so it can
	 * run inside finally without replacing an exception already in flight.
	 */
	private void safeClose(final InputStream b) {
		LogUtil.info(this, new Object[]{"-------> safeClose"});
		if (b != null) {
			try {
				b.close();
			} catch (IOException e) {
				LogUtil.printaException(e);
			}
		}
	}
	
	/**
	 * Returns the send service's pending list as it is; the local interface also exposes it.
	 */
	public List<Sfctbenviament> fesEnviament() {
		return enviamentBO.obtenirPendents();
	}

	/**
	 * Runs the PEE control once; a JusticiaBusinessException is logged and not rethrown, so the
	 * caller sees the job finish normally.
	 */
	public void jobControlPEE() {
		try {
			peeBO.controlPEE();
		} catch (JusticiaBusinessException e) {
			LogUtil.error(this, new Object[]{"Error en l'execució del job de controlPEE"});
			LogUtil.printaException(e);
		}

	}

	/**
	 * Runs two independent steps in order: the state control and then the daily summary. Each has
	 * its own try, so a business failure in the first is logged and the summary still runs.
	 */
	public void jobControlEstatsEnviament() {
		try {
			enviamentBO.controlEstatsEnviament();
		} catch (JusticiaBusinessException e) {
			LogUtil.error(this, new Object[]{"Error en l'execució del job de controlEstatsEnviament, part controlEstatsEnviament"});
			LogUtil.printaException(e);
		}

		try {
			enviamentBO.controlResumEnviamentsDiari();
		} catch (JusticiaBusinessException e) {
			LogUtil.error(this, new Object[]{"Error en l'execució del job de controlEstatsEnviament, part controlResumEnviamentsDiari"});
			LogUtil.printaException(e);
		}
	}
	
	public ActualitzarEstatsRetornDTO actualitzarEstats(ActualitzarEstatsDTO inDto) {
		return null;
	}

	public EnviarSFCRetornDTO altaEnviarSFC(EnviarSFCDTO inDto) {
		return null;
	}

	public ValidarCredencialsRetornDTO findCredencialsAplicacio(Sfctbusuaris inDto) {
		return null;
	}

	public List getListaRelaciones(ArrayList<String> idEnviosXML) {
		return null;
	}

	public List getListaRelaciones(ArrayList<String> idEnviosXML, boolean idXML) {
		return null;
	}

	public List getListaRelacionesEnviament(ArrayList<String> idEnviosXML) {
		return null;
	}

	public Sfctbenviament loadById(final String idEnviamentSfc, final String idEnviamentApp) {
		return null;
	}

	public List obtenerRTFs() {
		return null;
	}

	public List<Sfctbenviament> obtenerRTFss() {
		return null;
	}

	public ObtenirEstatsRetornDTO obtenirCanviEstats(ObtenirCanviEstatsDTO inDto) {
		return null;
	}

	public List obtenirCartesOrdinariesPendentsEnviarOrderByCodiClient(final Boolean numLimitadoResultados) {
		return null;
	}

	public List obtenirEnvPerAplCOCol(final Long idSol, final Boolean numLimitadoResultados) {
		return null;
	}

	public List obtenirEnviamentsFiltre(final HashMap params, final Boolean numLimitadoResultados) {
		return null;
	}

	public List obtenirEnviamentsPantalla(final HashMap<String, String> filtres, final Boolean numLimitadoResultados) {
		return null;
	}

	public List obtenirEnviamentsPendents(final Boolean numLimitadoResultados) {
		return null;
	}

	public List obtenirEnviamentsPendents(final String codiProducte, final String codiClient, final Boolean numLimitadoResultados) {
		return null;
	}

	public List obtenirEnviamentsPendentsPerImprenta(final String codiImprenta, final String codiProducte, final String codiClient, final Boolean numLimitadoResultados) {
		return null;
	}

	public List obtenirEnviamentsRemesaSicer(final String codRemesaSicer, final String codSolicitudSicer, final Boolean numLimitadoResultados) {
		return null;
	}

	public List obtenirEnviamentsRemesaSicer(final String codRemesaSicer, final String codSolicitudSicer) {
		return null;
	}

	public List obtenirEnviamentsSollicitudSicer(final String codSolicitudSicer, final Boolean numLimitadoResultados) {
		return null;
	}

	public List obtenirEnviamentsSollicitudSicer(final String codSolicitudSicer) {
		return null;
	}

	public ObtenirEstatsRetornDTO obtenirEstats(ObtenirEstatsDTO inDto) {
		return null;
	}

	public Long obtenirIdByIdEnviamentXml(final String idEnviamentXml) {
		return null;
	}

	public List obtenirNotificacionsPendentsEnviarOrderByCodiClient(final Boolean numLimitadoResultados) {
		return null;
	}

	public List obtenirNotificacionsPendentsImprimirOrderByCodiClient(final Boolean numLimitadoResultados) {
		return null;
	}

	public List obtenirNouRemesesPendents(final Boolean numLimitadoResultados) {
		return null;
	}

	public List obtenirNouRemesesPendentsPerImprenta(final String codiImprenta, final Boolean numLimitadoResultados) {
		return null;
	}

	@Override
	public List<Sfctbenviament> obtenirPendents() {
		return null;
	}

	@Override
	public Boolean processarEncuarJMS(final String doc) {
		return null;
	}

	public HashMap<String, ArrayList<String>> relacionCodigosEnvio(final ArrayList<String> col, final int columna) {
		return null;
	}

	@Override
	public void saveAuditoriaBO(final String aplicacio, final String codiServei, final Blob blobIn, final Blob blobOut) {


	}

	public void tractaRTF() {


	}

	public Object[] obtenirEstatEnviament(final String idioma, final String idEnviamentSfc) {
		return null;
	}

	public Object[] obtenirEstatSeguiment(final String idioma, final String idEnviamentSfc) {
		return null;
	}

	public Sfctbdestinatari loadDestinatariById(Long idDestinatari) {
		return null;
	}

	/**
	 * Mètode que actualitza l'estat d'un enviament
	 */
	@Override
	public void actualitzarEstat(SfctbestatEnviament estatEnv) {
		// Forwards to the send service; jobEnviament calls that service directly for the PRE state
		// rather than going through this method.
		enviamentBO.actualitzarEstat(estatEnv);
	}

	/**
	 * Mètode que actualitza les dades de reintent d'un enviament
	 */
	@Override
	public void actualitzarReintentEnviament(final Sfctbenviament env) {
		// Forwards to the send service, which jobEnviament also calls directly when queueing
		// fails.
		enviamentBO.actualitzarReintentEnviament(env);		
	}

	/**
	 * @return the paramsBO
	 */
	public ParamsBO getParamsBO() {
		return paramsBO;
	}

	/**
	 * @param paramsBO the paramsBO to set
	 */
	public void setParamsBO(ParamsBO paramsBO) {
		// If onEjbCreate runs afterwards and its lookup succeeds, it overwrites the value set
		// here.
		this.paramsBO = paramsBO;
	}

	/**
	 * @return the enviamentBO
	 */
	public EnviamentBO getEnviamentBO() {
		return enviamentBO;
	}

	/**
	 * @param enviamentBO the enviamentBO to set
	 */
	public void setEnviamentBO(EnviamentBO enviamentBO) {
		// As with setParamsBO, a later successful onEjbCreate replaces this value.
		this.enviamentBO = enviamentBO;
	}

	

	/**
	 * @return the agentEDIBO
	 */
	public AgentEDIBO getAgentEDIBO() {
		return agentEDIBO;
	}

	/**
	 * @param agentEDIBO the agentEDIBO to set
	 */
	public void setAgentEDIBO(AgentEDIBO agentEDIBO) {
		this.agentEDIBO = agentEDIBO;
	}

	/**
	 * @return the peeBO
	 */
	public PeeBO getPeeBO() {
		return peeBO;
	}

	/**
	 * @param peeBO the peeBO to set
	 */
	public void setPeeBO(PeeBO peeBO) {
		this.peeBO = peeBO;
	}

	/**
	 * @return the enviarImprimirHelper
	 */
	public EnviarImprimirHelper getEnviarImprimirHelper() {
		return enviarImprimirHelper;
	}

	/**
	 * @param enviarImprimirHelper the enviarImprimirHelper to set
	 */
	public void setEnviarImprimirHelper(EnviarImprimirHelper enviarImprimirHelper) {
		// A later onEjbCreate that reaches the helper step replaces this value with a new
		// EnviarImprimirHelper.
		this.enviarImprimirHelper = enviarImprimirHelper;
	}

	public DadesEnvErronis altaEnviarSFC(EnviamentDTO env, String aplicacio)  {
		return null;
	}

	public EnviarSFCRetornDTO validarEnviarSFC(EnviarSFCDTO inDto) {
		return null;
	}

	public Long actualitzarReintentEnviamentAmbRetorn(Sfctbenviament env) {
		return null;
	}

	public ObtenirPEERetornDTO validarObtenirPEE(ObtenirPEEDTO inDTO) {
		return null;
	}

	public Map<String, Object> validarEntradaValidarCredencialsAplicacio(
			Sfctbusuaris inDto) {
		return null;
	}

	public ObtenirPEERetornDTO obtenirPEE(ObtenirPEEDTO inDTO) {
		return null;
	}

	@Override
	public void controlPEE() throws JusticiaBusinessException {
		
	}

	public boolean cercaAplicacio(String aplicacio) {
		return false;
	}

	@Override
	public void controlEstatsEnviament() throws JusticiaBusinessException {
		
	}

	public DadesError esborrarEnviament(String idEnviament, String aplicacio, boolean cridaAplicacioRemota)
			throws JusticiaBusinessException {
		return null;
	}

	public List<Sfctbenviament> obtenirEnviamentsPdtCaratula() {
		
		return null;
	}

	public int tractarEnviamentsCaratula(List<Sfctbenviament> enviaments) {
		return 0;
	}

	@Override
	public void controlResumEnviamentsDiari() throws JusticiaBusinessException {
	}
}
