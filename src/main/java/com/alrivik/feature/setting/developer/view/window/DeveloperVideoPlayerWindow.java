package com.alrivik.feature.setting.developer.view.window;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;

/**
 * Developer page that plays one video URL (MSG_SHOW_DEVELOPER_VIDEO_PLAYER_WINDOW) in a platform
 * VideoView with the standard media controls. The controller reuses the window and only swaps the
 * URL; a null or empty URL stops playback.
 */
public class DeveloperVideoPlayerWindow extends DefaultWindow {

    private final VideoView videoView;

    public DeveloperVideoPlayerWindow(Context context, WindowCallbacks callbacks) {
        super(context);
        if (callbacks != null) {
            setWindowCallBacks(callbacks);
        }
        mTitleBar.setTitle("Video Player");
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        FrameLayout container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        videoView.setMediaController(new MediaController(context));
        container.addView(videoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(container);
    }

    public void setVideoUrl(String url) {
        videoView.stopPlayback();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        videoView.stopPlayback();
        if (getUICallbacks() != null) {
            getUICallbacks().onWindowExitEvent(true);
        }
    }
}
