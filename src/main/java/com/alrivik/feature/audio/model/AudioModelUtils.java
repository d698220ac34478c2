/*
 * Declares an empty final class in the audio model package, with no members.
 */
package com.alrivik.feature.audio.model;

public final class AudioModelUtils {
}
