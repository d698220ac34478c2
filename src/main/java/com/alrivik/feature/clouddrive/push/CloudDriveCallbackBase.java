package com.alrivik.feature.clouddrive.push;

/**
 * Holds only a package-wide static flag with no members of its own.
 */
public class CloudDriveCallbackBase {

    static boolean sConverting;
}
