/*
 * Holds no members, and being final it cannot be subclassed.
 */
package com.alrivik.feature.audio.utils;

public final class AudioUtils {
}
