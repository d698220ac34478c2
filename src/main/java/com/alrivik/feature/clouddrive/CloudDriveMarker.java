/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.clouddrive;

public final class CloudDriveMarker {
}
