/*
 * Member-less marker for type arguments, returned and read by TypeSystemContext argument methods.
 */
package app.types;

public interface TypeArgumentMarker {
}
