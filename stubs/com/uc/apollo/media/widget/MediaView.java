// Stand-in for the media-player SDK (not served by any registry): the view a video plays in: a SurfaceView whose
// surface is handed to the platform's android.media.MediaPlayer, which does the decoding and playback.
package com.uc.apollo.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaView extends FrameLayout {
    private final MediaPlayer mPlayer = new MediaPlayer();
    private final SurfaceView mSurfaceView;
    private final List<Object> mListeners = new CopyOnWriteArrayList<>();
    private final Controller mController = new Controller();

    public MediaView(Context context) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mPlayer.setDisplay(null);
            }
        });
    }

    /** The platform player behind this view. */
    public MediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void addListener(Object listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeListener(Object listener) {
        mListeners.remove(listener);
    }

    public List<Object> getListeners() {
        return mListeners;
    }

    public Controller getController() {
        return mController;
    }

    /** Window controls of the view; there is no floating little window, so leaving it changes nothing. */
    public class Controller {
        public void exitLittleWin(int reason) {
        }

        public void destroy() {
            mPlayer.release();
        }
    }
}
