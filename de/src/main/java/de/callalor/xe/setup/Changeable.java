package de.callalor.xe.setup;

/**
 * Kennzeichnung einer änderbaren Hilfsklasse o.ä.
 */
public interface Changeable {

}
