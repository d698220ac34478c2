package miniprogram.defaults;

import miniprogram.bridge.NativeBridge;

/**
 * The native bridge used when the host supplies none: it adds no native abilities.
 */
public class DefaultNativeBridge implements NativeBridge {
}
