/*
 * Empty final class; it declares no members or behaviour.
 */
package com.alrivik.webcore;

public final class WebCoreUtils {
}
