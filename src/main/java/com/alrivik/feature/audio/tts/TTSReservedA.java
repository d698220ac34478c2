/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.audio.tts;

public final class TTSReservedA {
}
