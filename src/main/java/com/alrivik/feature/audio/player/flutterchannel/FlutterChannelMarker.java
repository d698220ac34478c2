/*
 * Declares an empty final class that has no members and does nothing.
 */
package com.alrivik.feature.audio.player.flutterchannel;

public final class FlutterChannelMarker {
}
