/*
 * Declares an empty final class in the online TTS package, with no members.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk.online;

public final class TTSConnectionUtils {
}
