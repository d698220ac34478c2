/*
 * Extends the library VideoView to take over the back key and to report width and size changes to
 * listeners set through the two setters. The back key is settled by a VIDEO_VIEW_BACK_KEY_UP
 * message whose handlers write their verdict into a one-element array. Width changes are tracked
 * in dp against the value each constructor captures.
 */
package com.alrivik.feature.video.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.uc.apollo.media.widget.MediaView;
import com.uc.apollo.widget.VideoView;
import com.alrivik.feature.video.VideoViewAdapter;

public class QuarkVideoView extends VideoView {
    /**
     * Screen width in dp last seen; set by every constructor and updated only when a change is
     * reported to a listener.
     */
    private int screenWidthDp = 0;
    private VideoViewAdapter.ScreenChangeListener screenChangeListener;
    private VideoViewAdapter.SizeChangedListener sizeChangedListener;

    public QuarkVideoView(Context context, MediaView view) {
        super(context, view);
        this.screenWidthDp = this.getResources().getConfiguration().screenWidthDp;
    }

    public QuarkVideoView(Context context, int type) {
        super(context, type);
        this.screenWidthDp = this.getResources().getConfiguration().screenWidthDp;
    }

    public QuarkVideoView(Context context, int type, boolean flag) {
        super(context, type, flag);
        this.screenWidthDp = this.getResources().getConfiguration().screenWidthDp;
    }

    public QuarkVideoView(Context context) {
        super(context);
        this.screenWidthDp = this.getResources().getConfiguration().screenWidthDp;
    }

    public QuarkVideoView(Context context, boolean flag, int type) {
        super(context, flag, type);
        this.screenWidthDp = this.getResources().getConfiguration().screenWidthDp;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumeBackKey = true;
        // Every back-key event is consumed here and never reaches super: the down event returns
        // true at once, and the up event (action 1, ACTION_UP) returns what the handlers left in
        // ret[0], which stays false if none set it.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == 1) {
                boolean[] ret = new boolean[1];
                message.EventDispatcher.getInstance().sendMessage(message.MessageIds.VIDEO_VIEW_BACK_KEY_UP, -1, 0, ret);
                consumeBackKey = ret[0];
            }

            return consumeBackKey;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Without a listener screenWidthDp is not refreshed, so a listener set later compares
        // against the older width and may fire on its first configuration change.
        if(this.screenChangeListener != null) {
            int curScreenWidthDP = configuration.screenWidthDp;
            // Fires once per width change, for example 360 to 640 dp on rotation; a change that
            // keeps the width, such as a height-only one, stays silent.
            if(curScreenWidthDP != this.screenWidthDp) {
                this.screenWidthDp = curScreenWidthDP;
                this.screenChangeListener.onScreenChanged();
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if(this.sizeChangedListener != null) {
            // Forwards the new size only; the old width and height are dropped.
            this.sizeChangedListener.onSizeChanged(width, height);
        }
    }

    public void setOnScreenChangeListener(VideoViewAdapter.ScreenChangeListener listener) {
        this.screenChangeListener = listener;
    }

    public void setSizeChangedListener(VideoViewAdapter.SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }
}
