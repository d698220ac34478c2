package com.uc.lamy.selector;

/**
 * Marker type with no methods.
 */
public interface SelectorCallback {
}
