// Stand-in for the media-player SDK (not served by any registry): a plain stand-in; playback is handed on to android.media.MediaPlayer where the code plays media.
package com.uc.apollo.widget;

public interface MediaController {
    default void hide() { }
    default boolean isShowing() { return false; }
    default boolean playInMobileNetwork() { return false; }
    default void setAnchorView(android.view.ViewGroup a0) { }
    default void setEnabled(boolean a0) { }
    default void setMediaPlayer(Object a0) { }
    default void setMediaPlayer(com.uc.apollo.widget.MediaController.MediaPlayerControl a0) { }
    default void show() { }
    default void show(int a0) { }
    public static interface MediaControllerFactory {
        default com.uc.apollo.widget.MediaController getMediaController(com.uc.apollo.widget.VideoView a0) { return null; }
        default void recycleMediaController(com.uc.apollo.widget.VideoView a0) { }
    }
    public static interface MediaPlayerControl {
    }
}
