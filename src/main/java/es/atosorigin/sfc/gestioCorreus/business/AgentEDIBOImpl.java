/*
 * Declares an empty class implementing AgentEDIBO, with no fields or methods.
 */
package es.atosorigin.sfc.gestioCorreus.business;

public class AgentEDIBOImpl implements AgentEDIBO {
}
