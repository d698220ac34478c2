// Stand-in for the media-player SDK's empty listener (not served by any registry): every callback does nothing,
// so a listener overrides only the ones it needs.
package com.uc.apollo.media;

import android.net.Uri;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayerListenerNullImpl implements MediaPlayerListener {
    private static final MediaPlayerListenerNullImpl sInstance = new MediaPlayerListenerNullImpl();

    private Object mSibling;

    public static MediaPlayerListenerNullImpl getsInstance() {
        return sInstance;
    }

    @Override public void setSibling(Object sibling) { mSibling = sibling; }
    @Override public Object getSibling() { return mSibling; }
    @Override public void onPrepareBegin() {}
    @Override public void onPrepared(int duration, int width, int height) {}
    @Override public void onStart() {}
    @Override public void onSeekTo(int msec) {}
    @Override public void onSeekComplete() {}
    @Override public void onPause() {}
    @Override public void onStop() {}
    @Override public void onCompletion() {}
    @Override public void onReset() {}
    @Override public void onRelease() {}
    @Override public void onError(int what, int extra, String message) {}
    @Override public void onInfo(int what, int extra, long value, String message, HashMap<String, String> info) {}
    @Override public void onDurationChanged(int duration) {}
    @Override public void onVideoSizeChanged(int width, int height) {}
    @Override public void onEnterFullScreen(boolean fullScreen) {}
    @Override public void onMessage(int what, int arg1, Object obj) {}
    @Override public void onSetDataSource(String title, String url, Uri uri, Map<String, String> headers) {}
    @Override public void onSetDataSource(FileDescriptor fd, long offset, long length) {}
}
