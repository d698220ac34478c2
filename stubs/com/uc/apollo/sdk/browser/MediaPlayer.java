// Stand-in for the media-player SDK's player interface (com.uc.apollo.sdk.browser.MediaPlayer; the SDK is not served
// by any registry): the calls its implementations in com.uc.apollo.sdk.browser.impl give, and the listeners they report to.
package com.uc.apollo.sdk.browser;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Surface;

import com.uc.apollo.media.MediaPlayerController;
import com.uc.apollo.media.MediaPlayerListener;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public interface MediaPlayer {

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra, String message);
    }

    interface OnMessageListener {
    }

    interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    /** What the player knows of its source. */
    class SourceInfo {
    }

    void closeSession(byte[] sessionId, long mediaPlayerId);
    void createMediaDrmBridge(byte[] uuid, String securityLevel);
    void createSession(byte[] initData, String mimeType, String[] optionalParameters, long mediaPlayerId);
    void detachFromLittleWindow();
    void doNotUseAudioFocusListener();
    void drmDestroy();
    void enterLittleWin(int x, int y, int width, int height);
    void enterShellFullScreen() throws IllegalStateException;
    void exitLittleWin();
    int getBuddyCount();
    void getCurrentVideoFrameAsync(Rect outBounds, int bytesStored);
    String getSecurityLevel();
    SourceInfo getSourceInfo();
    boolean hadAttachedToLittleWindow();
    boolean isInPlaybackState();
    void moveToScreen(int left, int top, int right, int bottom, boolean removeFromTree);
    boolean onDemuxerDataAvailable(byte[] buffer, long timestamp, int size, byte[] keyId, byte[] iv, int[] clearBytes, int[] encryptedBytes);
    void processProvisionResponse(boolean showDialog, byte[] response);
    void resetDeviceCredentials();
    void setController(MediaPlayerController controller);
    void setDemuxerConfig(Object config);
    void setFront();
    void setGroupID(int groupId);
    void setListener(MediaPlayerListener listener);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener l);
    void setOnCompletionListener(OnCompletionListener l);
    void setOnErrorListener(OnErrorListener l);
    void setOnMessageListener(OnMessageListener l);
    void setOnPreparedListener(OnPreparedListener l);
    void setOnSeekCompleteListener(OnSeekCompleteListener l);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);
    boolean setOption(String key, String value);
    boolean setServerCertificate(byte[] certificate);
    void setVisibility(boolean isVisible);
    void switchClient(MediaPlayer player);
    void updateSession(byte[] sessionId, byte[] response, long mediaPlayerId);
    void wantToStart();
    void destroy();
    int getCurrentPosition();
    int getDuration();
    MediaPlayer getImplement();
    int getVideoHeight();
    int getVideoWidth();
    boolean isPlaying();
    void pause();
    void prepareAsync();
    boolean prepared();
    boolean release();
    void reset();
    void seekTo(int sec);
    void setDataSource(Context context, Uri uri, Map<String, String> headers, String videoUri, String originalVideoUrl);
    void setSurface(Surface surface);
    void setVolume(float left, float right);
    void start();
    void setDataSource(FileDescriptor fd, long offset, long length);
    void setDataSource(Context context, Uri uri) throws IOException;
}
