/*
 * Reads and updates sending rows through the JdbcTemplate inherited from JdbcDaoSupport and puts
 * XML text on a queue through an injected JmsTemplate. obtenirPendents builds Sfctbenviament
 * objects from rows in state PEN; actualitzarEstat, actualitzarReintentEnviament and
 * controlEstatsEnviament change those rows, while controlResumEnviamentsDiari only reads them. A
 * DataSource, the JmsTemplate and a ParamsBO must be set before use.
 */
package es.atosorigin.sfc.comuns.business;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.sfc.model.Sfctbarxiu;
import cat.gencat.justicia.sfc.model.Sfctbenviament;
import cat.gencat.justicia.sfc.model.SfctbenviamentId;
import cat.gencat.justicia.sfc.model.SfctbestatEnviament;

import es.tsystems.common.model.util.LogUtil;

import java.sql.Blob;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.opentrends.openframe.services.configuration.exception.ConfigurationServiceException;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jms.JmsException;
import org.springframework.jms.core.JmsTemplate;

/**
 * Serveis d'enviament: estats dels enviaments a la base de dades i encuament a la cua d'impressió.
 */
public class EnviamentBOImpl extends JdbcDaoSupport implements EnviamentBO {

	/**
	 * Default destination comes from the template's own configuration, since convertAndSend is
	 * called without one.
	 */
	private JmsTemplate jmsTemplate;

	/**
	 * Read only by controlEstatsEnviament, for MAX_REINTENTS.
	 */
	private ParamsBO paramsBO;

	/**
	 * Enviaments en estat PEN, amb el seu fitxer.
	 */
	@Override
	public List<Sfctbenviament> obtenirPendents() {
		// Inner joins drop any sending lacking an SFCTBARXIU row or a status row, so such sendings
		// are never listed as pending.
		return getJdbcTemplate().query("SELECT e.idEnviamentSfc, a.pathFitxer, a.pagines FROM SFCTBENVIAMENT e"
				+ " JOIN SFCTBARXIU a ON a.idArxiu = e.idArxiu JOIN SFCTBESTAT_ENVIAMENT s ON s.idEnviamentSfc = e.idEnviamentSfc"
				+ " WHERE s.codiEstat = 'PEN'", (rs, fila) -> {
					// Column indexes 1 to 3 follow the SELECT order; reordering the select list
					// would swap id, path and pages.
					final SfctbenviamentId id = new SfctbenviamentId();
					id.setIdEnviamentSfc(rs.getString(1));
					final Sfctbarxiu arxiu = new Sfctbarxiu();
					arxiu.setPathFitxer(rs.getString(2));
					arxiu.setPagines(rs.getString(3));
					final Sfctbenviament env = new Sfctbenviament();
					env.setId(id);
					env.setSfctbarxiu(arxiu);
					return env;
				});
	}

	/**
	 * Envia l'XML a la cua d'impressió; retorna false si el broker no respon.
	 */
	@Override
	public Boolean processarEncuarJMS(final String doc) {
		try {
			// With the template's default converter a String becomes a TextMessage, which is what
			// the test reads back.
			jmsTemplate.convertAndSend(doc);
			return true;
		} catch (final JmsException e) {
			LogUtil.error(this, new Object[]{"processarEncuarJMS: no s'ha pogut encuar l'enviament"});
			LogUtil.printaException(e);
			return false;
		}
	}

	@Override
	public void saveAuditoriaBO(final String aplicacio, final String codiServei, final Blob blobIn, final Blob blobOut) {
		// The audit timestamp comes from the application server clock, not the database.
		getJdbcTemplate().update("INSERT INTO SFCTBAUDITORIA (aplicacio, codiServei, data, blobIn, blobOut) VALUES (?, ?, ?, ?, ?)",
				aplicacio, codiServei, new Date(), blobIn, blobOut);
	}

	@Override
	public void actualitzarEstat(final SfctbestatEnviament estatEnv) {
		// All four columns are overwritten, so a null field in estatEnv clears that column; the
		// returned row count is ignored, so an unknown id passes silently.
		getJdbcTemplate().update("UPDATE SFCTBESTAT_ENVIAMENT SET codiEstat = ?, descError = ?, codiSeguiment = ?, ultimCanvi = ? WHERE idEnviamentSfc = ?",
				estatEnv.getCodiEstat(), estatEnv.getDescError(), estatEnv.getCodiSeguiment(), estatEnv.getUltimCanvi(), estatEnv.getIdEnviament());
	}

	@Override
	public void actualitzarReintentEnviament(final Sfctbenviament env) {
		// Incrementing inside SQL avoids a read-then-write in Java; e.g. reintents 1 becomes 2 and
		// dataReintent gets the current time.
		getJdbcTemplate().update("UPDATE SFCTBENVIAMENT SET reintents = reintents + 1, dataReintent = ? WHERE idEnviamentSfc = ?",
				new Date(), env.getId().getIdEnviamentSfc());
	}

	/**
	 * Passa a ERR els enviaments pendents que han esgotat els reintents (paràmetre MAX_REINTENTS).
	 */
	@Override
	public void controlEstatsEnviament() throws JusticiaBusinessException {
		final int maxReintents;
		try {
			// A missing parameter raises ConfigurationServiceException and a non-integer text such
			// as "tres" raises NumberFormatException; both become one business exception before
			// any row is touched.
			maxReintents = Integer.parseInt(paramsBO.loadValueParamByCodi("MAX_REINTENTS"));
		} catch (final ConfigurationServiceException | NumberFormatException e) {
			throw new JusticiaBusinessException("controlEstatsEnviament: el paràmetre MAX_REINTENTS no és vàlid", e);
		}
		// Only PEN rows change; with MAX_REINTENTS 3, a sending with 3 retries becomes ERR with
		// descError "S'han esgotat els 3 reintents d'enviament", while one with 2 stays PEN. A
		// limit of 0 or less moves every PEN row with retries of 0 or more.
		final int canviats = getJdbcTemplate().update("UPDATE SFCTBESTAT_ENVIAMENT SET codiEstat = 'ERR', descError = ?, ultimCanvi = ?"
				+ " WHERE codiEstat = 'PEN' AND idEnviamentSfc IN (SELECT idEnviamentSfc FROM SFCTBENVIAMENT WHERE reintents >= ?)",
				"S'han esgotat els " + maxReintents + " reintents d'enviament", new Date(), maxReintents);
		LogUtil.info(this, new Object[]{"controlEstatsEnviament: " + canviats + " enviaments passen a ERR"});
	}

	/**
	 * Escriu al log quants enviaments han canviat a cada estat des de l'inici del dia.
	 */
	@Override
	public void controlResumEnviamentsDiari() throws JusticiaBusinessException {
		// truncate to Calendar.DATE gives today's midnight in the default time zone, e.g. 14:30
		// becomes 00:00 the same day; rows with null ultimCanvi never match the comparison.
		final List<Map<String, Object>> resum = getJdbcTemplate().queryForList("SELECT codiEstat, COUNT(*) AS total FROM SFCTBESTAT_ENVIAMENT"
				+ " WHERE ultimCanvi >= ? GROUP BY codiEstat", DateUtils.truncate(new Date(), Calendar.DATE));
		// Logs an explicit line so an empty day still leaves a trace; the loop below then does
		// nothing.
		if (resum.isEmpty()) {
			LogUtil.info(this, new Object[]{"Resum diari: cap enviament ha canviat d'estat avui"});
		}
		for (final Map<String, Object> fila : resum) {
			// Spring's queryForList returns case-insensitive maps, so these keys match whatever
			// case the driver reports the column labels in.
			LogUtil.info(this, new Object[]{"Resum diari: estat", fila.get("codiEstat"), "->", fila.get("total"), "enviaments"});
		}
	}

	public void setJmsTemplate(final JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}

	public void setParamsBO(final ParamsBO paramsBO) {
		this.paramsBO = paramsBO;
	}
}
