// Stand-in for the video player engine (its native library is not part of this program): see the class comment.
package com.MelvaLor.Apollo;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine's player. The engine's native library is not part of this program (see ApolloSDK), so playback
 * and probing are handed to the platform: android.media.MediaPlayer prepares a source, and with
 * "rw.instance.only_for_metadata" set only the platform's metadata reader and extractor are used. Global
 * options are the engine's: with no engine loaded, only the version is known and every other option is null.
 */
public class MediaPlayer {
    private static final String OPTION_ONLY_FOR_METADATA = "rw.instance.only_for_metadata";
    private static final String OPTION_ADD_STAT = "rw.instance.add_stat";

    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<>();
    private IVideoStatistic mStatisticHelper;
    private String mPath;
    private android.media.MediaPlayer mPlayer;
    private ApolloMetaData mMetaData;
    private int mVideoWidth;
    private int mVideoHeight;
    private long mDurationMs;
    private boolean mPrepared;

    private MediaPlayer(Context context) {
        mContext = context;
    }

    /** Returns a new player, or null without a context. */
    public static MediaPlayer create(Context context) {
        return context == null ? null : new MediaPlayer(context);
    }

    /** Loads the engine; returns whether it is ready. */
    public static boolean globalInitialization(Context context) {
        return ApolloSDK.initialize(context);
    }

    public static String getVersionString() {
        return ApolloSDK.getVersion();
    }

    public static String getGlobalOption(String key) {
        if ("ro.global.version".equals(key)) {
            return getVersionString();
        }
        return null;
    }

    public static String getGlobalOption(Context context, String key) {
        return getGlobalOption(key);
    }

    /** An option that takes an argument, e.g. "rw.global.has_filter" with a filter name. */
    public static String getGlobalOption(String key, String argument) {
        return ApolloSDK.isInitialized() ? null : getGlobalOption(key);
    }

    public void setOption(String key, String value) {
        if (key != null) {
            mOptions.put(key, value);
        }
    }

    public void setStatisticHelper(IVideoStatistic helper) {
        mStatisticHelper = helper;
    }

    public void setDataSource(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("empty data source");
        }
        mPath = path;
    }

    /** Prepares the source synchronously; returns false when it cannot be read. */
    public boolean prepare() {
        if (mPath == null) {
            return false;
        }
        mMetaData = null;
        mPrepared = readMetaData();
        if (mPrepared && !"1".equals(mOptions.get(OPTION_ONLY_FOR_METADATA))) {
            try {
                mPlayer = new android.media.MediaPlayer();
                mPlayer.setDataSource(mPath);
                mPlayer.prepare();
                if (mPlayer.getVideoWidth() > 0) {
                    mVideoWidth = mPlayer.getVideoWidth();
                    mVideoHeight = mPlayer.getVideoHeight();
                }
            } catch (IOException | RuntimeException e) {
                mPrepared = false;
            }
        }
        return mPrepared;
    }

    private boolean readMetaData() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        MediaExtractor extractor = new MediaExtractor();
        try {
            retriever.setDataSource(mPath);
            ApolloMetaData metaData = new ApolloMetaData();
            metaData.format = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            metaData.bitrate = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            mDurationMs = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            metaData.durationMs = mDurationMs;
            mVideoWidth = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            extractor.setDataSource(mPath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                ApolloMetaData.TrackInfo track = new ApolloMetaData.TrackInfo();
                track.index = i;
                track.codec = mime;
                if (format.containsKey(MediaFormat.KEY_LANGUAGE)) {
                    track.language = format.getString(MediaFormat.KEY_LANGUAGE);
                }
                if (mime == null) {
                    track.type = ApolloMetaData.TrackInfo.TYPE_UNKNOWN;
                } else if (mime.startsWith("video/")) {
                    track.type = ApolloMetaData.TrackInfo.TYPE_VIDEO;
                } else if (mime.startsWith("audio/")) {
                    track.type = ApolloMetaData.TrackInfo.TYPE_AUDIO;
                } else if (mime.startsWith("text/") || mime.startsWith("application/x-subrip")) {
                    track.type = ApolloMetaData.TrackInfo.TYPE_SUBTITLE;
                }
                metaData.trackList.add(track);
            }
            mMetaData = metaData;
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            extractor.release();
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public ApolloMetaData getApolloMetaData() {
        return mMetaData;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /** Frees the platform player and hands the "rw.instance.add_stat" fields to the statistic helper. */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        String stat = mOptions.get(OPTION_ADD_STAT);
        if (mStatisticHelper != null && stat != null) {
            HashMap<String, String> data = new HashMap<>();
            for (String pair : stat.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    data.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            data.put("prepared", mPrepared ? "1" : "0");
            if (mMetaData != null && mMetaData.format != null) {
                data.put("format", mMetaData.format);
            }
            data.put("duration", String.valueOf(mDurationMs));
            mStatisticHelper.upload(data);
            mStatisticHelper = null;
        }
    }
}
