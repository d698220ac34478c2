/*
 * Holds no state; MapCallback stores a fresh instance as the value for each origin key.
 */
package com.uc.webkit.impl;

public final class PlaceholderValue {
}
