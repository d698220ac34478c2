package com.alrivik.feature.adblock;

/**
 * Parameter type of the MarkAdConfigManager constructor.
 */
public final class AdblockConstructorMarker {
}
