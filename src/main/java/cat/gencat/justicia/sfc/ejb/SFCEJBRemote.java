/*
 * Remote view that exposes only the three scheduled jobs, so remote callers can trigger them but
 * cannot reach the data methods of the local view.
 */
package cat.gencat.justicia.sfc.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SFCEJBRemote extends EJBObject {
	
	void jobEnviament() throws RemoteException;
	
	void jobControlEstatsEnviament() throws RemoteException;
	
	void jobControlPEE() throws RemoteException;

}
