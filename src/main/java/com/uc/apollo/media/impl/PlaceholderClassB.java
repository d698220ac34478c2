/*
 * Declares an empty public final class with no fields or methods.
 */
package com.uc.apollo.media.impl;

public final class PlaceholderClassB {
}
