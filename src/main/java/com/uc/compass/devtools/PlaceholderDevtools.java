/*
 * Empty class with no members or behaviour in this package.
 */
package com.uc.compass.devtools;

public final class PlaceholderDevtools {
}
