/*
 * Member-less marker taken by getArgumentCountOfParameter and getArgumentOfParameter in
 * TypeSystemContext.
 */
package app.types;

public interface TypeParameterMarker {
}
