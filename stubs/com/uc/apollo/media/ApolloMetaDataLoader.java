// Stand-in for the media-player SDK's metadata loader (not served by any registry): reads a media URL's metadata
// with the platform's MediaMetadataRetriever on the given looper, within a timeout, and answers once.
package com.uc.apollo.media;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.MelvaLor.Apollo.ApolloMetaData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApolloMetaDataLoader {

    public enum Result {
        SUCCEEDED,
        FAILED,
        TIMEOUT
    }

    /** Told once: whether the media can be played (it has an audio or video track), its metadata and the URL. */
    public interface Callback {
        void onResult(boolean isCodecSupported, Map<String, String> metaData, String path);
    }

    /** The SDK's result form with the loader, the outcome and the parsed metadata. */
    public interface ApolloMetaDataCallback {
        void onLoadApolloMetaData(ApolloMetaDataLoader loader, Result result, ApolloMetaData metaData);
    }

    private final String mUrl;
    private final Map<String, String> mHeaders;
    private final Handler mHandler;
    /** Times the load out from the main thread, since the load itself blocks its own looper. */
    private final Handler mTimeoutHandler = new Handler(Looper.getMainLooper());
    private final long mTimeoutMs;
    private final Callback mCallback;
    private final AtomicBoolean mAnswered = new AtomicBoolean(false);

    private ApolloMetaDataLoader(String url, Map<String, String> headers, Looper looper, long timeoutMs, Callback callback) {
        mUrl = url;
        mHeaders = headers;
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        mTimeoutMs = timeoutMs;
        mCallback = callback;
    }

    /** A loader for the URL, or null when there is nothing to load or no one to tell. */
    public static ApolloMetaDataLoader create(String url, Map<String, String> headers, Map<String, String> extras,
                                              Looper looper, long timeoutMs, Callback callback) {
        if (url == null || url.isEmpty() || callback == null) {
            return null;
        }
        return new ApolloMetaDataLoader(url, headers, looper, timeoutMs, callback);
    }

    public void load() {
        if (mTimeoutMs > 0) {
            mTimeoutHandler.postDelayed(() -> answer(false, new HashMap<>()), mTimeoutMs);
        }
        mHandler.post(this::retrieve);
    }

    /** Drops a pending load: no answer is given after this, and the timeout is cancelled. */
    public void release() {
        mAnswered.set(true);
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    private void retrieve() {
        Map<String, String> meta = new HashMap<>();
        boolean playable = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
                retriever.setDataSource(mUrl, mHeaders != null ? mHeaders : new HashMap<>());
            } else {
                retriever.setDataSource(mUrl.startsWith("file://") ? mUrl.substring(7) : mUrl);
            }
            put(meta, "duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            put(meta, "width", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            put(meta, "height", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            put(meta, "rotation", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            put(meta, "mime", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
            put(meta, "bitrate", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            put(meta, "has_video", hasVideo);
            put(meta, "has_audio", hasAudio);
            playable = "yes".equals(hasVideo) || "yes".equals(hasAudio);
        } catch (RuntimeException e) {
            meta.put("error", String.valueOf(e.getMessage()));
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        answer(playable, meta);
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private void answer(boolean playable, Map<String, String> meta) {
        if (mAnswered.compareAndSet(false, true)) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mCallback.onResult(playable, meta, mUrl);
        }
    }
}
