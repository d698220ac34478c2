/*
 * Declares an empty final class with no fields or methods.
 */
package com.uc.sdk_glue.extension;

public final class ExtensionMarker {
}
