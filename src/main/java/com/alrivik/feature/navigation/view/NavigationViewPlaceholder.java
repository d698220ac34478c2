/*
 * Empty final class with no members and nothing to call.
 */
package com.alrivik.feature.navigation.view;

public final class NavigationViewPlaceholder {}
