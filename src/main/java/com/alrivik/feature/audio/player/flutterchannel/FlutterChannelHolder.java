/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.alrivik.feature.audio.player.flutterchannel;

public final class FlutterChannelHolder {

}
