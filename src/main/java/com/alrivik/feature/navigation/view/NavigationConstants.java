/*
 * Final class with no fields or methods of its own.
 */
package com.alrivik.feature.navigation.view;

public final class NavigationConstants {
}
