package app.bridge2;

/**
 * Common base of the bridges the scan module reaches the host app through; {@link BridgeRegistry}
 * keys them by their interface. It declares no members.
 */
public interface CropContext {
}
