// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.media.widget;

/** Told about the surface of a {@link SurfaceProvider} (WebMediaPlayer's full-screen surface). */
public interface SurfaceListener {
    Object getSibling();

    void setSibling(Object sibling);

    void surfaceChanged(android.view.Surface surface, int format, int width, int height);

    void surfaceCreated(android.view.Surface surface);

    void surfaceDestroyed(android.view.Surface surface);
}
