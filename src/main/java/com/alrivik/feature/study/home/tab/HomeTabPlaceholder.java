/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.study.home.tab;

public final class HomeTabPlaceholder {
}
