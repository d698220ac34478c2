/*
 * Opens videos in a top-pinned window and keeps at most one current VideoPresenter. openVideo
 * reads its parameters from a Bundle, then either calls showWindow directly or first asks the VPS
 * client for playable URLs; in the VPS case VpsResultCallback later calls showWindow with the
 * first returned URL. showWindow replaces the current presenter only when it created a new one,
 * and getVideoPresenter and handleMessage act on whichever presenter is current.
 */
package app.video4;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.video.ShellVideoViewPresenter;
import com.alrivik.feature.video.VideoController;
import com.alrivik.feature.video.biz.TopPinnedVideoView;
import com.alrivik.feature.video.biz.TopPinnedVideoViewPresenter;
import com.alrivik.feature.video.vps.VpsClient;
import com.alrivik.feature.webwindow.WebWindowFinder;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class VideoPlaybackManager {
    private final Context context;
    private VideoPresenter currentPresenter;
    private final VideoController videoController;
    private final WindowManager2 windowManager;

    public VideoPlaybackManager(Environment2 environment2, VideoController videoController) {
        // The environment must be a WindowEnvironment; any other Environment2 throws
        // ClassCastException here.
        WindowEnvironment windowEnvironment = (WindowEnvironment) environment2;
        this.windowManager = windowEnvironment.getWindowManager();
        this.context = windowEnvironment.getContext();
        this.videoController = videoController;
    }

    void showWindow(String type, String videoUrl, String pageUrl, String posterUrl, String title, Bundle videoStats) {
        TopPinnedVideoViewPresenter topPinnedVideoViewPresenter;
        // Fails fast with NullPointerException when type is null.
        type.getClass();
        // Only the "top_pinned_window" type creates a presenter, and only while WebWindowFinder
        // finds a web window. Every other case leaves the current presenter running untouched.
        if (type.equals("top_pinned_window")) {
            if (WebWindowFinder.find(this.windowManager) == null) {
                topPinnedVideoViewPresenter = null;
            } else {
                WindowManager2 manager = this.windowManager;
                TopPinnedVideoView topPinnedVideoView = new TopPinnedVideoView(this.context);
                TopPinnedVideoViewPresenter newPresenter = new TopPinnedVideoViewPresenter(manager, topPinnedVideoView, this.videoController);
                // View and presenter are linked both ways: the presenter gets the view at
                // construction, and the view gets the presenter here.
                topPinnedVideoView.setPresenter(newPresenter);
                topPinnedVideoViewPresenter = newPresenter;
            }
        } else {
            topPinnedVideoViewPresenter = null;
        }
        // The old presenter is destroyed before the new one is installed and started, so it is
        // torn down before the new playback begins.
        if (topPinnedVideoViewPresenter != null) {
            VideoPresenter videoPresenter = this.currentPresenter;
            if (videoPresenter != null) {
                videoPresenter.destroy();
                this.currentPresenter = null;
            }
            this.currentPresenter = topPinnedVideoViewPresenter;
            topPinnedVideoViewPresenter.start(videoUrl, pageUrl, posterUrl, title, videoStats);
        }
    }

    public ShellVideoViewPresenter getVideoPresenter() {
        VideoPresenter videoPresenter = this.currentPresenter;
        if (videoPresenter != null) {
            // Returns null until a presenter has been shown.
            return videoPresenter.getShellPresenter();
        }
        return null;
    }

    public void handleMessage(int i, Message message) {
        VideoPresenter videoPresenter = this.currentPresenter;
        if (videoPresenter != null) {
            // Messages that arrive while no presenter is current are dropped.
            videoPresenter.handleMessage(i, message);
        }
    }

    public void openVideo(Bundle videoParams) {
        String videoUrl = videoParams.getString("videoUrl");
        // A videoUrl is required even on the VPS path, although that path plays the URL the VPS
        // client returns.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        Bundle videoStats = videoParams.getBundle("stats");
        String videoType = videoParams.getString("type");
        String title = videoParams.getString("title");
        String pageUrl = videoParams.getString("pageUrl");
        String posterUrl = videoParams.getString("posterUrl");
        // getBoolean returns false for a missing key, so VPS is used only when enableVps is set.
        // In that case the remaining fields ride along in VpsResultCallback until the result
        // arrives.
        if (videoParams.getBoolean("enableVps")) {
            VpsClient.getInstance().requestVideoUrls(pageUrl, null, "high", new VpsResultCallback(this, videoType, pageUrl, posterUrl, title, videoStats), true);
        } else {
            showWindow(videoType, videoUrl, pageUrl, posterUrl, title, videoStats);
        }
    }
}
