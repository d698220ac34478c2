package com.uc.apollo.media.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.MelvaLor.Apollo.ApolloPlayAction;
import com.uc.apollo.media.base.OptionPair;
import com.uc.apollo.media.codec.DemuxerConfig;
import com.uc.apollo.media.codec.DemuxerData;
import com.uc.apollo.media.subtitle.ISubtitleListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * A media player shared by several clients (views, each with its own surface and visibility);
 * the front client's surface is the one the player renders to.
 */
public interface MediaPlayer {

    /** What the parser found the media to be. */
    enum MediaType {
        UNPARSE(0),
        PARSING(1),
        PARSE_FAILURE(2),
        UNSUPPORT(3),
        NORMAL(4),
        M3U8_VOD(5),
        M3U8_LIVE(6);

        public final int value;

        MediaType(int value) {
            this.value = value;
        }

        public static boolean isM3U8(MediaType type) {
            return type == M3U8_VOD || type == M3U8_LIVE;
        }

        public static boolean isLiveM3U8(MediaType type) {
            return type == M3U8_LIVE;
        }
    }

    /** One user of the player: its surface and whether its view and media view are shown. */
    class Client {
        private final int id;
        private Surface surface;
        private boolean visible = true;
        private boolean mediaViewVisible = true;

        public Client(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }

        public Surface getSurface() {
            return surface;
        }

        public void setSurface(Surface surface) {
            this.surface = surface;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setMediaViewVisible(boolean visible) {
            this.mediaViewVisible = visible;
        }

        /** Shown only when both its view and its media view are shown. */
        public boolean isVisible() {
            return visible && mediaViewVisible;
        }
    }

    int getType();
    void setDataSource(Context context, DataSource dataSource) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;
    void setDemuxerConfig(DemuxerConfig demuxerConfig);
    boolean setOptions(ArrayList<OptionPair> options);
    boolean setOption(String key, String value);
    String getCachedOption(String key);
    String getOption(String key, String defaultValue);
    String getOption(String key);
    void setTitleAndPageUri(String title, String pageUri);
    DataSource getDataSource();
    String getSecurityLevel();
    void resetDeviceCredentials();
    void createMediaDrmBridge(byte[] uuid, String initDataType);
    boolean prepared();
    boolean isVideo();
    boolean isVideoIgnored();
    boolean isAudioMode();
    boolean isBGPlaying();
    MediaType getMediaType();
    void setVolume(float leftVolume, float rightVolume);
    int getID();
    void setID(int id);
    int getDomID();
    int getVideoWidth();
    int getVideoHeight();
    int getCurrentPosition();
    int getDuration();
    Bitmap getCurrentVideoFrame();
    void getCurrentVideoFrameAsync();
    boolean seekTo(int seekToPosition);
    boolean seekTo(int seekToPosition, boolean immediately);
    void prepareAsync();
    boolean start();
    boolean pause();
    void addClient(int clientID);
    Client getClient(int clientID);
    void removeClient(int clientID);
    int clientCount();
    void setVisible(int clientID, boolean visible);
    void setMediaViewVisible(int clientID, boolean visible);
    boolean frontClientIsVisible();
    void setSurface(int clientID, Surface surface);
    Surface getSurface(int clientID);
    void moveSurfceTo(int fromID, MediaPlayer to, int toID);
    void setFrontClient(int clientID);
    void setIsVideo(boolean isVideo);
    int getFrontClientID();
    void addListener(MediaPlayerListener listener);
    void removeListener(MediaPlayerListener listener);
    boolean reset();
    boolean stop();
    void release();
    void destroy();
    boolean enterShellFullScreen();
    ApolloMetaData getApolloMetaData();
    <In, Out> boolean setApolloAction(ApolloPlayAction<In, Out> action);
    void removeUnReuseApolloSettings();
    void setCacheEnable(boolean cacheEnable);
    void changeDomID(int domID);
    int getImplType();
    boolean onDemuxerDataAvailable(DemuxerData demuxerData);
    void setPlayerTypeChooseReason(int reasonCode, String reasonDesc);
    int playerTypeChooseReasonCode();
    String playerTypeChooseReasonDesc();
    Map<String, String> getOnMediaPlayerImplCreateDesc();
    boolean isPlaying();
    void setSubtitleListener(ISubtitleListener subtitleListener);
    void transferFrom(MediaPlayer old_);
    boolean switchClientSurface(int clientID1, int clientID2);
}
