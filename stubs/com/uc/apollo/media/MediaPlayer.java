// Stand-in for the media-player SDK's player (not served by any registry): plays through the platform's
// android.media.MediaPlayer, keeps the SDK's state (MediaPlayerState) and options, and reports to its
// MediaPlayerListener and controller the way the SDK's callers expect.
package com.uc.apollo.media;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.uc.apollo.media.impl.DataSource;
import com.uc.apollo.media.impl.DataSourceURI;
import com.uc.apollo.media.impl.MediaPlayerClient;
import com.uc.apollo.media.impl.MediaPlayerState;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayer implements MediaPlayerClient {

    /** The id the player is known by (the DOM id of the page's video element, or a made-up one). */
    public static class Holder {
        private final int mID;

        Holder(int id) {
            mID = id;
        }

        public int getID() {
            return mID;
        }
    }

    private final android.media.MediaPlayer mImpl = new android.media.MediaPlayer();
    private final Holder mHolder;
    private final boolean mAudioOnly;
    private final Map<String, String> mOptions = new HashMap<>();
    private MediaPlayerState mState = MediaPlayerState.IDLE;
    private MediaPlayerListener mListener;
    private MediaPlayerController mController;
    private DataSource mDataSource;
    private boolean mFront;
    private float mLeftVolume = 1.0f;
    private float mRightVolume = 1.0f;

    protected MediaPlayer(Uri uri, boolean audioOnly, int domId) {
        mHolder = new Holder(domId);
        mAudioOnly = audioOnly;
        if (uri != null) {
            mDataSource = new DataSourceURI(uri, null);
        }
        mImpl.setOnPreparedListener(mp -> {
            mState = MediaPlayerState.PREPARED;
            MediaPlayerListener l = mListener;
            if (l != null) {
                l.onDurationChanged(mp.getDuration());
                l.onPrepared(mp.getDuration(), mp.getVideoWidth(), mp.getVideoHeight());
            }
        });
        mImpl.setOnCompletionListener(mp -> {
            mState = MediaPlayerState.COMPLETED;
            if (mListener != null) mListener.onCompletion();
        });
        mImpl.setOnSeekCompleteListener(mp -> {
            if (mListener != null) mListener.onSeekComplete();
        });
        mImpl.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (mListener != null) mListener.onVideoSizeChanged(w, h);
        });
        mImpl.setOnInfoListener((mp, what, extra) -> {
            if (mListener != null) mListener.onInfo(what, extra, 0L, null, null);
            return false;
        });
        mImpl.setOnErrorListener((mp, what, extra) -> {
            mState = MediaPlayerState.ERROR;
            if (mListener != null) mListener.onError(what, extra, null);
            return true;
        });
    }

    /** A player for a source set later with setDataSource (not audio-only, no DOM id). */
    public MediaPlayer() {
        this(null, false, 0);
    }

    public static MediaPlayer create(boolean audioOnly, int domId) {
        return new MediaPlayer(null, audioOnly, domId);
    }

    public static MediaPlayer create(Uri uri, boolean audioOnly, int domId) {
        return new MediaPlayer(uri, audioOnly, domId);
    }

    public Holder getHolder() {
        return mHolder;
    }

    public boolean isAudioOnly() {
        return mAudioOnly;
    }

    /** Makes this the player whose picture is shown when several share a view. */
    public void setFront() {
        mFront = true;
    }

    public boolean isFront() {
        return mFront;
    }

    /** Sets the left and right channel volume (0..1) of the platform player. */
    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
        try {
            mImpl.setVolume(leftVolume, rightVolume);
        } catch (IllegalStateException ignored) {
        }
    }

    /** The last volume set, {left, right}; 1 when never set. */
    public float[] getVolume() {
        return new float[]{mLeftVolume, mRightVolume};
    }

    public void setListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void setController(MediaPlayerController controller) {
        mController = controller;
    }

    public MediaPlayerController getController() {
        return mController;
    }

    /**
     * Keeps the option; the ones the platform player can honour (looping, playback speed) are applied at once.
     */
    public boolean setOption(String key, String value) {
        if (key == null) {
            return false;
        }
        mOptions.put(key, value);
        try {
            if ("rw.instance.set_looping".equals(key)) {
                mImpl.setLooping("1".equals(value));
            } else if ("rw.instance.set_playback_speed".equals(key) && Build.VERSION.SDK_INT >= 23
                    && (mState == MediaPlayerState.STARTED || mState == MediaPlayerState.PAUSED
                    || mState == MediaPlayerState.PREPARED)) {
                mImpl.setPlaybackParams(new PlaybackParams().setSpeed(Float.parseFloat(value)));
            }
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    public String getOption(String key) {
        return mOptions.get(key);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers, String title, String pageUri)
            throws java.io.IOException {
        DataSourceURI source = new DataSourceURI(uri, headers);
        source.title = title;
        source.pageUri = pageUri;
        mDataSource = source;
        mImpl.setDataSource(context, uri, headers);
        mState = MediaPlayerState.INITIALIZED;
        if (mListener != null) {
            mListener.onSetDataSource(title, pageUri, uri, headers);
        }
    }

    public void setDataSource(Context context, Uri uri) throws java.io.IOException {
        setDataSource(context, uri, null, null, null);
    }

    /** The tracks of the prepared source as the platform player reports them (format and bitrate are not known here). */
    public com.MelvaLor.Apollo.ApolloMetaData getApolloMetaData() {
        com.MelvaLor.Apollo.ApolloMetaData data = new com.MelvaLor.Apollo.ApolloMetaData();
        try {
            android.media.MediaPlayer.TrackInfo[] tracks = mImpl.getTrackInfo();
            for (int i = 0; tracks != null && i < tracks.length; i++) {
                com.MelvaLor.Apollo.ApolloMetaData.TrackInfo track = new com.MelvaLor.Apollo.ApolloMetaData.TrackInfo();
                track.index = i;
                track.language = tracks[i].getLanguage();
                switch (tracks[i].getTrackType()) {
                    case android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                        track.type = com.MelvaLor.Apollo.ApolloMetaData.TrackInfo.TYPE_VIDEO;
                        break;
                    case android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                        track.type = com.MelvaLor.Apollo.ApolloMetaData.TrackInfo.TYPE_AUDIO;
                        break;
                    case android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                    case android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                        track.type = com.MelvaLor.Apollo.ApolloMetaData.TrackInfo.TYPE_SUBTITLE;
                        break;
                    default:
                        track.type = com.MelvaLor.Apollo.ApolloMetaData.TrackInfo.TYPE_UNKNOWN;
                        break;
                }
                data.trackList.add(track);
            }
        } catch (IllegalStateException e) {
            // Not prepared yet: no tracks to report.
        }
        return data;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public void prepareAsync() {
        mState = MediaPlayerState.PREPARING;
        if (mListener != null) mListener.onPrepareBegin();
        mImpl.prepareAsync();
    }

    @Override
    public boolean start() {
        try {
            mImpl.start();
        } catch (IllegalStateException e) {
            return false;
        }
        mState = MediaPlayerState.STARTED;
        if (mListener != null) mListener.onStart();
        return true;
    }

    public boolean pause() {
        try {
            mImpl.pause();
        } catch (IllegalStateException e) {
            return false;
        }
        mState = MediaPlayerState.PAUSED;
        if (mListener != null) mListener.onPause();
        return true;
    }

    public boolean seekTo(int msec) {
        try {
            mImpl.seekTo(msec);
        } catch (IllegalStateException e) {
            return false;
        }
        if (mListener != null) mListener.onSeekTo(msec);
        return true;
    }

    public boolean stop() {
        try {
            mImpl.stop();
        } catch (IllegalStateException e) {
            return false;
        }
        mState = MediaPlayerState.STOPPED;
        if (mListener != null) mListener.onStop();
        return true;
    }

    public boolean reset() {
        mImpl.reset();
        mState = MediaPlayerState.IDLE;
        if (mDataSource != null) {
            mDataSource.reset();
        }
        mDataSource = null;
        if (mListener != null) mListener.onReset();
        return true;
    }

    public void release() {
        mImpl.release();
        mState = MediaPlayerState.END;
        if (mListener != null) mListener.onRelease();
    }

    /** Releases the player and forgets its listener and controller. */
    public void destroy() {
        if (mState != MediaPlayerState.END) {
            release();
        }
        mListener = null;
        mController = null;
    }

    public void onSeekComplete() {
        MediaPlayerListener l = mListener;
        if (l != null) {
            l.onSeekComplete();
        }
    }

    public MediaPlayerState state() {
        return mState;
    }

    public boolean isPlaying() {
        return mState == MediaPlayerState.STARTED && mImpl.isPlaying();
    }

    public int getDuration() {
        return mState.value >= MediaPlayerState.PREPARED.value ? mImpl.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mState.value >= MediaPlayerState.PREPARED.value ? mImpl.getCurrentPosition() : 0;
    }

    public int getVideoWidth() {
        return mImpl.getVideoWidth();
    }

    public int getVideoHeight() {
        return mImpl.getVideoHeight();
    }

    @Override
    public void setSurface(Surface surface) {
        mImpl.setSurface(surface);
    }
}
