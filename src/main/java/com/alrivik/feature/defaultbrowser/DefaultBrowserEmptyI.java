/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.defaultbrowser;

public final class DefaultBrowserEmptyI {}
