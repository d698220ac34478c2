package com.uc.mirror;

/**
 * How a projected video is enhanced before it is sent to the device: not at all, by the player
 * service, or locally.
 */
public enum EnhanceType {
    ENHANCE_TYPE_NONE,
    ENHANCE_TYPE_APOLLO,
    ENHANCE_TYPE_LOCAL
}
