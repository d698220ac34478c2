/*
 * Enumerates four request states; their declaration order fixes the ordinals.
 */
package com.alrivik.feature.video.network.request;

public enum RequestStatus {
    READY, REQUESTING, COMPLETE, CANCLE
}
