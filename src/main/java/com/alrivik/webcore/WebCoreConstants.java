/*
 * An empty final class with no members, so it holds no constants.
 */
package com.alrivik.webcore;

public final class WebCoreConstants {
}
