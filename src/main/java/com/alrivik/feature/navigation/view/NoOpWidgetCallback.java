/*
 * Implements WidgetActionListener while declaring no members of its own.
 */
package com.alrivik.feature.navigation.view;

public final class NoOpWidgetCallback implements WidgetActionListener {
}
