/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.webwindow;

public final class WebWindowConstants {

}
