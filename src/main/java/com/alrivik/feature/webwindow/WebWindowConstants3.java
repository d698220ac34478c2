/*
 * Empty final class with no members, so there is nothing to read from it or configure.
 */
package com.alrivik.feature.webwindow;

public final class WebWindowConstants3 {}
