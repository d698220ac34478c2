/*
 * Empty final class with no fields or methods; it cannot be subclassed.
 */
package com.alrivik.feature.audio;

public final class AudioUtils {

}
