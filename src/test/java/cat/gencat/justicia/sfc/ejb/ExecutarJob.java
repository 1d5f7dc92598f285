package cat.gencat.justicia.sfc.ejb;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Exemple d'arrencada: engega el contenidor OpenEJB embegut amb aquest mòdul i crida,
 * com el planificador, el job remot indicat (jobEnviament, jobControlEstatsEnviament o jobControlPEE).
 */
public final class ExecutarJob {

	public static void main(final String[] args) throws Exception {
		final Properties propietats = new Properties();
		propietats.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		// Makes context.close() in the finally block also shut down the embedded container.
		propietats.put("openejb.embedded.initialcontext.close", "destroy");
		final Context context = new InitialContext(propietats);
		try {
			final SFCEJBRemote sfc = ((SFCEJBRemoteHome) context.lookup("SFCEJBRemoteHome")).create();
			// args[0] must name a no-argument method of SFCEJBRemote. Without it, this throws
			// ArrayIndexOutOfBoundsException. A failure inside the job arrives wrapped in
			// InvocationTargetException.
			SFCEJBRemote.class.getMethod(args[0]).invoke(sfc);
		} finally {
			context.close();
		}
	}
}
