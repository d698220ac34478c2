/*
 * Declares an empty final class with no fields or methods.
 */
package com.uc.compass.manifest;

public final class ManifestHelper {
}
