// Stand-in for the media-player SDK's empty controller (not served by any registry): every command does nothing and
// every query answers "nothing playing".
package com.uc.apollo.media;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import java.util.Map;

public class MediaPlayerControllerNullImpl implements MediaPlayerController {
    private static final MediaPlayerControllerNullImpl sInstance = new MediaPlayerControllerNullImpl();

    private Object mSibling;

    public static MediaPlayerControllerNullImpl getInstance() {
        return sInstance;
    }

    @Override public void setSibling(Object sibling) { mSibling = sibling; }
    @Override public Object getSibling() { return mSibling; }
    @Override public boolean execCommand(int command, int arg1, int arg2, Object obj) { return false; }
    @Override public void setVideoURI(Uri uri, Map<String, String> headers) {}
    @Override public void setTitleAndPageURI(String title, String pageUri) {}
    @Override public void prepareAsync() {}
    @Override public void preload() {}
    @Override public boolean isPreload() { return false; }
    @Override public void start() {}
    @Override public void pause() {}
    @Override public void stop() {}
    @Override public void destroy() {}
    @Override public void seekTo(int msec) {}
    @Override public void seekTo(int msec, boolean fromUser) {}
    @Override public boolean isPlaying() { return false; }
    @Override public int getCurrentPosition() { return 0; }
    @Override public int getDuration() { return 0; }
    @Override public int getVideoWidth() { return 0; }
    @Override public int getVideoHeight() { return 0; }
    @Override public Bitmap getCurrentVideoFrame() { return null; }
    @Override public void getCurrentVideoFrame(Rect rect, int flag) {}
    @Override public void setAudioMode(boolean audioMode) {}
    @Override public void setBGPlaying(boolean playing) {}
    @Override public boolean isFullScreen() { return false; }
    @Override public void enterFullScreen(boolean fullScreen) {}
    @Override public void enterLittleWin() {}
    @Override public void enterLittleWin(String source) {}
    @Override public void enterLittleWin(int x, int y, int width, int height) {}
    @Override public void enterLittleWin(int x, int y, int width, int height, int flags) {}
    @Override public void enterLittleWin(int x, int y, int width, int height, String source) {}
    @Override public void exitLittleWin(int reason) {}
}
