/*
 * Declares an empty final class with no fields or methods.
 */
package com.talvovex.home.detail.card.widget;

public final class CardWidgetPlaceholder {
}
