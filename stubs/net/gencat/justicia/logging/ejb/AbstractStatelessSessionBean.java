package net.gencat.justicia.logging.ejb;

/**
 * Stand-in de la llibreria de logging EJB de Justícia (sense paquet publicat):
 * el bean de sessió sense estat de Spring fa tota la feina.
 */
public abstract class AbstractStatelessSessionBean extends org.springframework.ejb.support.AbstractStatelessSessionBean {
}
