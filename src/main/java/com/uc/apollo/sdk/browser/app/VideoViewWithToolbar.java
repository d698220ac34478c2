/*
 * Builds a detached VideoView over a MediaView from MediaViewFactory and reports start, pause and
 * destroy to that MediaView's listener.
 */
package com.uc.apollo.sdk.browser.app;

import android.content.Context;

import com.uc.apollo.media.MediaPlayerListener;
import com.uc.apollo.sdk.browser.MediaView;
import com.uc.apollo.sdk.browser.MediaViewFactory;
import com.uc.apollo.sdk.browser.VideoView;

public class VideoViewWithToolbar extends VideoView {

    private MediaPlayerListener mListener;

    private VideoViewWithToolbar(MediaView mediaView) {
        super(true, mediaView);
        // The listener is taken once from the MediaView and is dereferenced by every override
        // below, so it must not be null.
        mListener = mediaView.getListener();
    }

    public static VideoView create(Context context, int apollo) {
        MediaView mediaView = MediaViewFactory.create(context, apollo);
        return new VideoViewWithToolbar(mediaView);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Each override runs the forwarded widget call first and notifies the listener only after
        // that.
        mListener.onRelease();
    }

    @Override
    public void pause() {
        super.pause();
        mListener.onPause();
    }

    @Override
    public void start() {
        super.start();
        mListener.onStart();
    }
}
