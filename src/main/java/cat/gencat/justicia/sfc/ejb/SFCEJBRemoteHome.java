/*
 * Remote home that returns the SFCEJBRemote job view; creation can fail with CreateException or
 * RemoteException.
 */
package cat.gencat.justicia.sfc.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SFCEJBRemoteHome extends EJBHome {

	SFCEJBRemote create() throws CreateException, RemoteException;

}
