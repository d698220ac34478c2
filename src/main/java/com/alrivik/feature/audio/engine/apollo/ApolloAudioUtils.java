/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.alrivik.feature.audio.engine.apollo;

public final class ApolloAudioUtils {
}
