/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.alrivik.feature.study.main.universal.result.widget;

public final class EmptyPlaceholder {
}
