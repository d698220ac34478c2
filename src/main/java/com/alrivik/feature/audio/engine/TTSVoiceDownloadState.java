/*
 * Download state codes none, downloading and downloaded, declared as non-final static ints.
 */
package com.alrivik.feature.audio.engine;

public class TTSVoiceDownloadState {
    public static int none = 0;
    public static int downloading = 1;
    public static int downloaded = 2;
}
