package com.alrivik.feature.adblock;

/**
 * Parameter type of the AutoMarkAdManager constructor.
 */
public final class AutoMarkAdConstructorMarker {
}
