package com.alrivik.feature.adblock;

/**
 * Parameter type of the MarkAdScriptManager constructor.
 */
public final class MarkAdScriptConstructorMarker {
}
