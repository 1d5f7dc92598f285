/*
 * Declares an empty interface with no methods, so it defines no contract.
 */
package es.atosorigin.sfc.gestioCorreus.business;

public interface AgentEDIBO {
}
