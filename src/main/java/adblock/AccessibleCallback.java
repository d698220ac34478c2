/*
 * Empty interface that declares no methods, so implementing it adds no behavior.
 */
package adblock;

public interface AccessibleCallback {
}
