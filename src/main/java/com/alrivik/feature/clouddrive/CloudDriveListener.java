/*
 * Empty callback type taken by CloudDriveSaveTask's constructor; it declares no methods.
 */
package com.alrivik.feature.clouddrive;

public interface CloudDriveListener {
}
