/*
 * Declares an empty callback type with no methods.
 */
package cloud.evnorex;

public interface CloudCallback {
}
