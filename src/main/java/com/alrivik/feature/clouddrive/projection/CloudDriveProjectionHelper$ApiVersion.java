package com.alrivik.feature.clouddrive.projection;

/**
 * API versions in declaration order: V1, then V2.
 */
public enum CloudDriveProjectionHelper$ApiVersion {
        V1,
        V2
    }
