package com.alrivik.feature.video.vps.error;

/**
 * Why a video parse (VPS) request gave no playable result.
 */
public enum VpsError {
    /** The request could not be sent: no network connection. */
    VPS_REQUEST_NETWORK_UN_CONNECT_ERROR,
    /** The response listed no episodes. */
    VPS_EPISODES_LIST_SIZE_ZERO
}
