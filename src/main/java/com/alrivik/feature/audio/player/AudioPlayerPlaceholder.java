/*
 * Final class with no fields, methods or constructors declared.
 */
package com.alrivik.feature.audio.player;

public final class AudioPlayerPlaceholder {
}
