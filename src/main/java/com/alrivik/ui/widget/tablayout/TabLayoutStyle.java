/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.ui.widget.tablayout;

public final class TabLayoutStyle {
}
