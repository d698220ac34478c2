/*
 * Plays synthesized audio either as raw 16-bit PCM chunks through a streaming AudioTrack or, on
 * API 23 and above when MP3 mode is set, as whole MP3 buffers through a MediaPlayer fed by
 * ByteArrayMediaDataSource. Both players are created lazily on the first play call. The release
 * method tears them down, and setUseMp3AudioFormat also calls it when the mode changes, so the
 * next play builds the matching player afresh. MP3 play blocks the caller on a CountDownLatch
 * until playback completes, setup fails or release counts it down. The pause and resume methods
 * act on whichever players currently exist.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk.audioplayer;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Build;

import com.uc.sdk.ulog.ULog;

import java.util.concurrent.CountDownLatch;

/**
 * Play audio data to {@link AudioTrack} (PCM) or {@link MediaPlayer} (MP3)
 */
public class AudioPlayerManager {
    private static final String TAG = "AudioPlayerManager";
    /**
     * Taken only by release; a second concurrent release waits here and then finds the released
     * fields already null.
     */
    private final Object mAudioLock = new Object();
    private MediaPlayer mMediaPlayer;
    private AudioTrack mAudioTrack = null;
    private boolean mUseMp3AudioFormat = false;
    /**
     * Latch of the most recent MP3 play call; release counts it down so a caller blocked in play
     * returns.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * Builds the track once with the AudioTrackConfig format (16 kHz mono 16-bit, buffer twice the
     * minimum); both the Builder path and the legacy constructor give a streaming track.
     */
    private void initAudioTrackIfNeed() {
        if (mAudioTrack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mAudioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setAudioFormat(new AudioFormat.Builder()
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(AudioTrackConfig.SAMPLE_RATE)
                                .setChannelMask(AudioTrackConfig.CHANNEL_CONFIG)
                                .build())
                        .setBufferSizeInBytes(AudioTrackConfig.BUFFER_SIZE)
                        .build();
            } else {
                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        AudioTrackConfig.SAMPLE_RATE,
                        AudioTrackConfig.CHANNEL_CONFIG,
                        AudioTrackConfig.AUDIO_FORMAT,
                        AudioTrackConfig.BUFFER_SIZE,
                        AudioTrack.MODE_STREAM);
            }
        }
    }

    private void initMediaPlayerIfNeed() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
    }

    /**
     * MP3 mode needs API 23 because MediaDataSource, which feeds the byte array, exists only from
     * there; below it the flag is ignored and PCM is used.
     */
    private boolean isUseMp3AudioFormat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mUseMp3AudioFormat;
    }

    /**
     * Runs before each PCM chunk, so a track left paused by pause is started again by the next
     * play call.
     */
    private void startAudioTrackPlayIfNeed() {
        // 确保实例存在，并且未在播放
        if (mAudioTrack != null
                && mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.play();
        }
    }

    public void pause() {
        if (mAudioTrack != null) {
            // Pause PCM audio data
            try {
                mAudioTrack.pause();
                // Flushing drops queued PCM, so after resume only newly written chunks are heard.
                mAudioTrack.flush();
            } catch (Throwable e) {
                ULog.e(TAG, "pause audioTrack error", e);
            }
        }
        if (mMediaPlayer != null) {
            // Pause MP3 audio data
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            } catch (Throwable e) {
                ULog.e(TAG, "pause mediaPlayer error", e);
            }
        }
    }

    /**
     * Play audio data; MP3 data blocks until playback completes or the player is released.
     *
     * @param audio  audio data
     * @param offset offset
     * @param size   size in bytes
     */
    public void play(byte[] audio, int offset, int size) {
        if (audio == null) {
            return;
        }
        try {
            // The mode is checked on every call, so a change through setUseMp3AudioFormat takes
            // effect with the next chunk.
            if (isUseMp3AudioFormat()) {
                // Play MP3 audio data
                CountDownLatch totalCountDownLatch = new CountDownLatch(1);
                mCountDownLatch = totalCountDownLatch;
                try {
                    initMediaPlayerIfNeed();
                    // Reset returns a reused player to the idle state that setDataSource requires.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(new ByteArrayMediaDataSource(audio));
                    // prepareAsync returns at once; playback starts from the prepared callback
                    // while this thread waits on the latch.
                    mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
                    mMediaPlayer.setOnCompletionListener(mp -> totalCountDownLatch.countDown());
                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    ULog.e(TAG, "Error while writing audio data to MediaPlayer", e);
                    // Counting down here keeps await from blocking forever when setup fails.
                    totalCountDownLatch.countDown();
                }
                // Returns on completion, on setup failure, or when release counts the latch down;
                // an interrupt ends in the outer catch.
                totalCountDownLatch.await();
            } else {
                // Play PCM audio data
                initAudioTrackIfNeed();
                startAudioTrackPlayIfNeed();

                // 确保实例存在，并且正在播放
                if (mAudioTrack != null
                        && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    // Data is written only while the track reports playing; otherwise the chunk is
                    // skipped.
                    try {
                        mAudioTrack.write(audio, offset, size);
                    } catch (Exception e) {
                        ULog.e(TAG, "Error while writing audio data to AudioTrack", e);
                    }
                }
            }
        } catch (Throwable e) {
            ULog.e(TAG, "Error while play audio data to AudioTrack", e);
        }
    }

    public void release() {
        synchronized (mAudioLock) {
            if (mAudioTrack != null) {
                // Stop is tried only while playing, and a state error is logged so that release
                // still goes ahead.
                if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    try {
                        mAudioTrack.stop();
                    } catch (IllegalStateException e) {
                        ULog.e(TAG, "release stop audioTrack state error", e);
                    }
                }
                try {
                    mAudioTrack.release();
                    // Nulling makes the next PCM play build a new track.
                    mAudioTrack = null;
                } catch (Exception e) {
                    ULog.e(TAG, "release audioTrack error", e);
                }
            }
            if (mMediaPlayer != null) {
                try {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    // Unblocks a play call still waiting for MP3 completion.
                    if (mCountDownLatch != null) {
                        mCountDownLatch.countDown();
                    }
                } catch (Throwable e) {
                    ULog.e(TAG, "release stop mediaPlayer error", e);
                }
                try {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                } catch (Exception e) {
                    ULog.e(TAG, "release audioTrack error", e);
                }
            }
        }
    }

    /**
     * The AudioTrack play is called unconditionally, but MediaPlayer start is called only when
     * that player is not already playing.
     */
    public void resume() {
        if (mAudioTrack != null) {
            try {
                mAudioTrack.play();
            } catch (Throwable e) {
                ULog.e(TAG, "resume audioTrack error", e);
            }
        }
        if (mMediaPlayer != null) {
            try {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            } catch (Throwable e) {
                ULog.e(TAG, "resume mediaPlayer error", e);
            }
        }
    }

    /**
     * Ignored below API 23; a real change releases both players and unblocks any pending MP3 play.
     */
    public void setUseMp3AudioFormat(boolean useMp3AudioFormat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (useMp3AudioFormat != mUseMp3AudioFormat) {
                mUseMp3AudioFormat = useMp3AudioFormat;
                release();
            }
        }
    }
}
