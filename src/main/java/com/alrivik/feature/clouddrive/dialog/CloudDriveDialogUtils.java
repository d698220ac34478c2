/*
 * Declares an empty final utility class that has no fields or methods.
 */
package com.alrivik.feature.clouddrive.dialog;

public final class CloudDriveDialogUtils {}
