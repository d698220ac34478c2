/*
 * Empty marker interface with no methods; LongValueHolder implements it.
 */
package download.listener;

public interface HolderMarker {
}
