/*
 * Declares an empty final class with no fields or methods.
 */
package com.talvovex.home;

public final class HomeEmptyHolderA {
}
