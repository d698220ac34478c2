/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.audio.player.event;

public final class EventTokenB {
}
