/*
 * Empty final class with no fields, methods or state of its own.
 */
package bean;

public final class EmptyMarker {}
