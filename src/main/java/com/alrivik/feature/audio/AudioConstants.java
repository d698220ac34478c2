/*
 * Empty final class that declares no fields or methods, so it holds nothing yet.
 */
package com.alrivik.feature.audio;

public final class AudioConstants {

}
