/*
 * Local home that creates SFCEJBLocal instances; create reports a failed bean setup as
 * CreateException.
 */
package cat.gencat.justicia.sfc.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface SFCEJBLocalHome extends EJBLocalHome {
	SFCEJBLocal create() throws CreateException;
}
