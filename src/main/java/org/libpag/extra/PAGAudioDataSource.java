/*
 * Turns a PAGAudio into a file path that a media extractor can open. prepare first trims the
 * shared cache directory, then either writes the clip's in-memory buffer to a new cache file or
 * reuses the clip's own path. getAudioPath stays null until prepare has run.
 */
package org.libpag.extra;

import android.text.TextUtils;

import java.nio.ByteBuffer;

public class PAGAudioDataSource {

    private final PAGAudio audio;

    private String audioTempPath;

    public PAGAudioDataSource(PAGAudio audio) {
        this.audio = audio;
    }

    public String getAudioPath() {
        return audioTempPath;
    }

    public boolean prepare() throws Throwable {
        final String audioCachePath = PAGEnv.audioCacheDirPath;
        PAGFileUtils.cleanExpireData(audioCachePath);
        if (audio.audioBuffers != null) {//保存byte至文件
            audioTempPath = PAGFileUtils.writeBytesToFile(audio.audioBuffers, audioCachePath);
        } else {
            audioTempPath = audio.path;
        }
        // False when the buffer write returned null or the clip had no path, so callers can drop
        // the audio.
        return !TextUtils.isEmpty(audioTempPath);
    }
}
