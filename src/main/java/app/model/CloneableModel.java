/*
 * Empty base class whose Cloneable marker lets subclasses call Object.clone without it throwing
 * CloneNotSupportedException.
 */
package app.model;

public class CloneableModel implements Cloneable {
}
