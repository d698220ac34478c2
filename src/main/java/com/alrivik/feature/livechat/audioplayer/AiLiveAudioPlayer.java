package com.alrivik.feature.livechat.audioplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.apollo.ApolloEventListener;

/**
 * Plays one session's 16-bit mono PCM on a streaming AudioTrack. Chunks are queued by play and
 * feedAudio and written on the session's own executor; playback ends when the final mark has been
 * played out or the player is released.
 *
 * Events go to the manager with the session id: onFinish when playback starts, onError(0) when the
 * audio track has started (a code below zero when it could not), onBufferState on pause, onSeek
 * (not complete) on resume, onStop when the audio has been played out and onLoadStart on release.
 */
public class AiLiveAudioPlayer {
    private static final String TAG = "AiLiveAudioPlayer";

    /** Queued after the last chunk of a playback. */
    private static final byte[] END_MARK = new byte[0];

    private static final long POLL_MILLIS = 50L;

    private final Context context;
    private final String sessionId;
    private final ExecutorService executor;
    private final LinkedBlockingQueue<byte[]> buffers = new LinkedBlockingQueue<>();
    private final AtomicLong queuedBytes = new AtomicLong();
    private final Object pauseLock = new Object();

    private ApolloEventListener manager;
    private volatile AiLiveAudioPlayState state = AiLiveAudioPlayState.idle;
    private volatile AudioTrackConfig.Format format = AudioTrackConfig.Format.PCM_16K;
    private volatile boolean streaming;
    private volatile boolean playRequested;
    private volatile boolean completed;
    private volatile boolean running;
    private volatile boolean paused;
    private volatile boolean released;
    /** Seconds of audio gathered before the first write (the request's speed value). */
    private volatile float preBufferSeconds;
    private String scene;
    private AudioTrack audioTrack;
    /** Set when a playback is asked for while the previous one still runs; guarded by this. */
    private boolean restartPending;

    public AiLiveAudioPlayer(Context context, String sessionId, ExecutorService executor) {
        this.context = context;
        this.sessionId = sessionId;
        this.executor = executor;
    }

    public void setManager(ApolloEventListener manager) {
        this.manager = manager;
    }

    public AiLiveAudioPlayState getState() {
        return state;
    }

    public boolean isPlayRequested() {
        return playRequested;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setFormat(@Nullable AudioTrackConfig.Format format) {
        if (format != null) {
            this.format = format;
        }
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Queues a chunk; a final call queues the end mark after it. Null or empty data only marks the
     * end when final.
     */
    public void feedAudio(@Nullable byte[] data, boolean isFinal, boolean streaming) {
        this.streaming = streaming;
        if (data != null && data.length > 0) {
            queuedBytes.addAndGet(data.length);
            buffers.offer(data);
        }
        if (isFinal) {
            buffers.offer(END_MARK);
        }
    }

    /**
     * Starts a playback with the first chunk. speed is the pre-buffer time in seconds.
     */
    public void play(@Nullable byte[] data, float speed) {
        preBufferSeconds = Math.max(0f, speed);
        released = false;
        completed = false;
        feedAudio(data, false, streaming);
        startPlaybackAsync();
    }

    public void startPlaybackAsync() {
        released = false;
        playRequested = true;
        completed = false;
        synchronized (this) {
            if (running) {
                restartPending = true;
                return;
            }
            running = true;
            restartPending = false;
        }
        try {
            executor.execute(this::runPlayback);
        } catch (Throwable t) {
            running = false;
            ULog.w(TAG, "startPlaybackAsync rejected sessionId=" + sessionId);
        }
    }

    /** Drops every queued chunk and whatever the track still holds; the player stays usable. */
    public void resetBuffers() {
        buffers.clear();
        queuedBytes.set(0);
        AudioTrack track = audioTrack;
        if (track != null) {
            try {
                track.pause();
                track.flush();
                if (!paused) {
                    track.play();
                }
            } catch (Throwable t) {
                ULog.w(TAG, "resetBuffers " + t);
            }
        }
    }

    /**
     * Immediately pauses the track; otherwise the chunk being written is finished first.
     */
    public void pause(boolean immediately) {
        if (!playRequested || paused) {
            return;
        }
        paused = true;
        state = AiLiveAudioPlayState.pause;
        if (immediately) {
            AudioTrack track = audioTrack;
            if (track != null) {
                try {
                    track.pause();
                } catch (Throwable t) {
                    ULog.w(TAG, "pause " + t);
                }
            }
        }
        if (manager != null) {
            manager.onBufferState(sessionId, true);
        }
    }

    /**
     * Immediately restarts the track; otherwise it restarts with the next chunk.
     */
    public void resume(boolean immediately) {
        if (!paused) {
            return;
        }
        paused = false;
        if (immediately) {
            AudioTrack track = audioTrack;
            if (track != null) {
                try {
                    track.play();
                } catch (Throwable t) {
                    ULog.w(TAG, "resume " + t);
                }
            }
        }
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
        state = running ? AiLiveAudioPlayState.playing : AiLiveAudioPlayState.idle;
        if (manager != null) {
            manager.onSeek(sessionId, false);
        }
    }

    /**
     * Immediately stops and drops what is queued; otherwise the queued audio is played out first.
     */
    public void release(boolean immediately) {
        if (!immediately && running) {
            if (!buffers.contains(END_MARK)) {
                buffers.offer(END_MARK);
            }
            return;
        }
        released = true;
        playRequested = false;
        paused = false;
        buffers.clear();
        queuedBytes.set(0);
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
        if (!running) {
            releaseTrack();
        } else if (audioTrack != null) {
            try {
                audioTrack.pause();
                audioTrack.flush();
            } catch (Throwable t) {
                ULog.w(TAG, "release " + t);
            }
        }
        state = AiLiveAudioPlayState.destroy;
        if (manager != null) {
            manager.onLoadStart(sessionId);
        }
    }

    private void runPlayback() {
        try {
            state = AiLiveAudioPlayState.buffering;
            waitPreBuffer();
            if (released) {
                return;
            }
            AudioTrack track = ensureTrack();
            if (track == null) {
                if (manager != null) {
                    manager.onError(sessionId, -1, "audio track init failed");
                }
                return;
            }
            state = paused ? AiLiveAudioPlayState.pause : AiLiveAudioPlayState.playing;
            if (manager != null) {
                manager.onFinish(sessionId);
                manager.onError(sessionId, 0, "");
            }
            while (!released) {
                byte[] chunk = buffers.poll(POLL_MILLIS, TimeUnit.MILLISECONDS);
                if (chunk == null) {
                    continue;
                }
                if (chunk == END_MARK) {
                    break;
                }
                queuedBytes.addAndGet(-chunk.length);
                waitWhilePaused();
                if (released) {
                    break;
                }
                track = ensureTrack();
                if (track == null) {
                    break;
                }
                if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    track.play();
                }
                track.write(chunk, 0, chunk.length);
            }
            if (!released) {
                try {
                    // In stream mode stop() lets the written audio play out.
                    if (audioTrack != null) {
                        audioTrack.stop();
                    }
                } catch (Throwable t) {
                    ULog.w(TAG, "stop " + t);
                }
                completed = true;
                state = AiLiveAudioPlayState.idle;
                if (manager != null) {
                    manager.onStop(sessionId);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Throwable t) {
            ULog.e(TAG, "playback failed sessionId=" + sessionId + " " + t);
            if (manager != null) {
                manager.onError(sessionId, -2, String.valueOf(t.getMessage()));
            }
        } finally {
            releaseTrack();
            boolean restart;
            synchronized (this) {
                running = false;
                restart = restartPending && !released && !buffers.isEmpty();
                restartPending = false;
            }
            if (restart) {
                startPlaybackAsync();
            }
        }
    }

    private void waitPreBuffer() throws InterruptedException {
        long needBytes = (long) (preBufferSeconds * format.rate * 2);
        while (!released && queuedBytes.get() < needBytes && !buffers.contains(END_MARK)) {
            Thread.sleep(POLL_MILLIS / 5);
        }
    }

    private void waitWhilePaused() throws InterruptedException {
        synchronized (pauseLock) {
            while (paused && !released) {
                pauseLock.wait(POLL_MILLIS);
            }
        }
    }

    /** Builds the track for the current format, or rebuilds it when the sample rate changed. */
    @Nullable
    private AudioTrack ensureTrack() {
        int rate = format.rate;
        AudioTrack track = audioTrack;
        if (track != null && track.getSampleRate() == rate) {
            return track;
        }
        releaseTrack();
        try {
            int minBuffer = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, rate / 5), AudioTrack.MODE_STREAM);
            if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                track.release();
                return null;
            }
            if (!paused) {
                track.play();
            }
            audioTrack = track;
            ULog.i(TAG, "track ready sessionId=" + sessionId + " rate=" + rate + " scene=" + scene);
            return track;
        } catch (Throwable t) {
            ULog.e(TAG, "create track failed " + t);
            return null;
        }
    }

    private void releaseTrack() {
        AudioTrack track = audioTrack;
        audioTrack = null;
        if (track != null) {
            try {
                track.release();
            } catch (Throwable t) {
                ULog.w(TAG, "release track " + t);
            }
        }
    }
}
