/*
 * Boots the embedded OpenEJB container through LocalInitialContextFactory once per class, creates
 * the local session bean, and takes the DataSource and JmsTemplate from the Spring service-layer
 * context to seed and inspect the database and queue directly. Each test starts from empty tables,
 * inserts sendings with alta, calls one bean operation and checks rows, messages or files.
 */
package cat.gencat.justicia.sfc.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cat.gencat.justicia.sfc.model.Sfctbenviament;
import cat.gencat.justicia.sfc.model.SfctbenviamentId;
import cat.gencat.justicia.sfc.model.SfctbestatEnviament;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.sql.rowset.serial.SerialBlob;

import net.opentrends.openframe.services.configuration.exception.ConfigurationServiceException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;

/**
 * Jobs de SFCEJB a través de la interfície local, dins l'OpenEJB embegut.
 */
public class SFCEJBBeanTest {

	/**
	 * Static so the container and bean are created once by the BeforeClass method and shared by
	 * every test.
	 */
	private static SFCEJBLocal sfc;

	private static JdbcTemplate bd;

	private static JmsTemplate cua;

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@BeforeClass
	public static void arrencar() throws Exception {
		final Properties propietats = new Properties();
		propietats.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		sfc = ((SFCEJBLocalHome) new InitialContext(propietats).lookup("SFCEJBLocalHome")).create();
		final BeanFactory serveis = ContextSingletonBeanFactoryLocator.getInstance("classpath*:spring/beanRefContext.xml")
				.useBeanFactory("serviceLayer-context").getFactory();
		bd = new JdbcTemplate(serveis.getBean(DataSource.class));
		cua = serveis.getBean(JmsTemplate.class);
	}

	@Before
	public void buidar() {
		// Deletes in the reverse of alta's insert order, so rows that refer to another table's ids
		// go before the rows they refer to; the queue is not emptied here.
		bd.batchUpdate(new String[] {"DELETE FROM SFCTBESTAT_ENVIAMENT", "DELETE FROM SFCTBENVIAMENT", "DELETE FROM SFCTBARXIU", "DELETE FROM SFCTBAUDITORIA"});
	}

	/**
	 * Uses the same int for idArxiu and, as text, for idEnviamentSfc, e.g. 1 becomes idArxiu 1 and
	 * sending "1", so each sending is linked to its own file row.
	 */
	private static void alta(final int id, final String estat, final int reintents, final String path, final String pagines) {
		bd.update("INSERT INTO SFCTBARXIU (idArxiu, pathFitxer, pagines) VALUES (?, ?, ?)", id, path, pagines);
		bd.update("INSERT INTO SFCTBENVIAMENT (idEnviamentSfc, idArxiu, reintents) VALUES (?, ?, ?)", "" + id, id, reintents);
		bd.update("INSERT INTO SFCTBESTAT_ENVIAMENT (idEnviamentSfc, codiEstat) VALUES (?, ?)", "" + id, estat);
	}

	private static String estat(final int id) {
		return bd.queryForObject("SELECT codiEstat FROM SFCTBESTAT_ENVIAMENT WHERE idEnviamentSfc = ?", String.class, "" + id);
	}

	/**
	 * Writes a PDF with the given number of blank pages into the per-test temporary folder and
	 * returns its path; 0 pages gives a document with no pages.
	 */
	private String pdf(final int pagines) throws Exception {
		final File fitxer = carpeta.newFile();
		try (PDDocument document = new PDDocument()) {
			for (int i = 0; i < pagines; i++) {
				document.addPage(new PDPage());
			}
			document.save(fitxer);
		}
		return fitxer.getPath();
	}

	@Test
	public void loadValueParamByCodiServeixLaConfiguracio() throws Exception {
		// Relies on the deployed configuration holding MAX_REINTENTS as "3", the same limit the
		// retry test below depends on.
		assertEquals("3", sfc.loadValueParamByCodi("MAX_REINTENTS"));
		try {
			sfc.loadValueParamByCodi("DESCONEGUT");
			fail();
		} catch (final ConfigurationServiceException e) {
			// esperada
		}
	}

	@Test
	public void fesEnviamentNomesLlistaElsPendents() {
		alta(1, "PEN", 0, "a.pdf", "2");
		alta(2, "PRE", 0, "b.pdf", "2");
		// Sending 2 is in PRE, so only sending 1 may come back.
		final List<?> pendents = sfc.fesEnviament();
		assertEquals(1, pendents.size());
		assertEquals("1", ((Sfctbenviament) pendents.get(0)).getId().getIdEnviamentSfc());
	}

	@Test
	public void jobEnviamentEncuaElsPendentsAmbLesPaginesComptades() throws Exception {
		// Sending 1 has null pages and a 3-page file while sending 2 already says "1"; both values
		// must reach the queued XML.
		alta(1, "PEN", 0, pdf(3), null);
		alta(2, "PEN", 0, pdf(1), "1");
		sfc.jobEnviament();
		assertEquals("PRE", estat(1));
		assertEquals("PRE", estat(2));
		// Browsing reads the messages without consuming them.
		final List<?> missatges = cua.browse((sessio, navegador) -> Collections.list(navegador.getEnumeration()));
		assertEquals(2, missatges.size());
		// Joining both texts makes the check independent of which message was queued first.
		final String xml = ((TextMessage) missatges.get(0)).getText() + ((TextMessage) missatges.get(1)).getText();
		assertTrue(xml, xml.contains("pagines>3<") && xml.contains("pagines>1<"));
	}

	@Test
	public void actualitzarEstatReintentIAuditoriaEscriuenLesSevesFiles() throws Exception {
		alta(1, "PEN", 1, "a.pdf", "1");
		final SfctbestatEnviament estat = new SfctbestatEnviament();
		estat.setIdEnviament("1");
		estat.setCodiEstat("ERR");
		estat.setDescError("error");
		estat.setCodiSeguiment("S1");
		estat.setUltimCanvi(new Date());
		sfc.actualitzarEstat(estat);
		assertEquals(1, (int) bd.queryForObject("SELECT COUNT(*) FROM SFCTBESTAT_ENVIAMENT WHERE codiEstat = 'ERR'"
				+ " AND descError = 'error' AND codiSeguiment = 'S1' AND ultimCanvi IS NOT NULL", Integer.class));

		final Sfctbenviament env = new Sfctbenviament();
		env.setId(new SfctbenviamentId());
		env.getId().setIdEnviamentSfc("1");
		sfc.actualitzarReintentEnviament(env);
		// Starting from 1 retry, one call must give 2, and the dataReintent filter proves the date
		// was written too.
		assertEquals(2, (int) bd.queryForObject("SELECT reintents FROM SFCTBENVIAMENT WHERE dataReintent IS NOT NULL", Integer.class));

		sfc.saveAuditoria("APP", "S01", new SerialBlob("in".getBytes()), new SerialBlob("out".getBytes()));
		// The blob is read back as bytes to compare with the text that was stored.
		assertEquals("out", new String(bd.queryForObject("SELECT blobOut FROM SFCTBAUDITORIA WHERE aplicacio = 'APP'"
				+ " AND codiServei = 'S01' AND data IS NOT NULL", byte[].class)));
	}

	@Test
	public void jobControlEstatsEnviamentPassaAErrElsQueHanEsgotatElsReintents() {
		// With MAX_REINTENTS 3, 3 retries reaches the limit and 2 stays below it.
		alta(1, "PEN", 3, "a.pdf", "1");
		alta(2, "PEN", 2, "b.pdf", "1");
		sfc.jobControlEstatsEnviament();
		assertEquals("ERR", estat(1));
		assertEquals("PEN", estat(2));
	}

	@Test
	public void jobControlPEEPassaAEntElsQueTenenLaPEE() throws Exception {
		alta(1, "PRE", 0, "a.pdf", "1");
		alta(2, "PRE", 0, "b.pdf", "1");
		final File pee = new File(sfc.loadValueParamByCodi("DIR_PEE"));
		// controlPEE throws when DIR_PEE is not a directory, so the folder is created first.
		pee.mkdirs();
		// An empty file is enough, since controlPEE checks only that 1.pdf exists; sending 2 has
		// none and must stay PRE.
		new File(pee, "1.pdf").createNewFile();
		sfc.jobControlPEE();
		assertEquals("ENT", estat(1));
		assertEquals("PRE", estat(2));
	}
}
