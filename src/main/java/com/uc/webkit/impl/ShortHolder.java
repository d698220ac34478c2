/*
 * Mutable holder for one short value, which starts at zero.
 */
package com.uc.webkit.impl;

public final class ShortHolder {
    public short value = 0;
}
