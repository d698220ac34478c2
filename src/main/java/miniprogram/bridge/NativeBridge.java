package miniprogram.bridge;

/**
 * The host's native bridge for the mini program runtime. The core asks the host's service factory
 * for one at init and falls back to DefaultNativeBridge; it is then registered with the locator.
 */
public interface NativeBridge {
}
