/*
 * Mutable holder for one TabChangeListener; the field starts null.
 */
package com.uc.webkit.impl;

public final class ComponentHolder {
    public TabChangeListener component;
}
