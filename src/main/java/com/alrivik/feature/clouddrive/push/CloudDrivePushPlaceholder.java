package com.alrivik.feature.clouddrive.push;

/**
 * Declares no members.
 */
public class CloudDrivePushPlaceholder {
}
