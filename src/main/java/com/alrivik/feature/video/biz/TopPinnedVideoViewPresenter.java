/*
 * Runs the pinned video window. start asks the controller for a shell player presenter inside the
 * view's container, arranges for the view to detach when that player is destroyed, attaches the
 * view and logs access_open. The expand action opens the page URL in a web window, schedules the
 * control bar to hide after 100 ms and clears userTouched. handleMessage re-shows the bar on theme
 * and player events, and on a URL change only after a touch. A released player triggers destroy,
 * which releases the shell presenter.
 */
package com.alrivik.feature.video.biz;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.ShellVideoViewPresenter;
import com.alrivik.feature.video.VideoController;
import com.alrivik.feature.video.VideoPlayer;
import com.alrivik.feature.video.VideoPlayerCallback;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import app.video4.VideoWindowPresenter;
import app.video4.VideoWindowView;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

import util.pool2.MessageData;

import java.util.HashMap;

public class TopPinnedVideoViewPresenter implements VideoWindowPresenter {
    private final VideoWindowView view;
    private final WindowManager2 windowManager;
    private final VideoController videoController;
    private ShellVideoViewPresenter shellPresenter;
    private String pageUrl;
    /**
     * Set by onWindowClose on any touch-down and cleared by the expand action; it decides whether
     * a page URL change re-shows the bar.
     */
    private boolean userTouched;

    public TopPinnedVideoViewPresenter(WindowManager2 windowManager, VideoWindowView view, VideoController videoController) {
        this.view = view;
        this.videoController = videoController;
        this.windowManager = windowManager;
    }

    @Override
    public void onPlayerReady() {
        // Does nothing before start sets a non-empty pageUrl.
        if (!TextUtils.isEmpty(pageUrl)) {
            WebWindowParams params = new WebWindowParams();
            params.channel = pageUrl;
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
            // Removing before posting leaves at most one pending hide, however quickly the button
            // is tapped.
            ThreadManager.removeRunnable(hideBarTask);
            ThreadManager.postDelayed(2, hideBarTask, 100);
            userTouched = false;
            if (shellPresenter != null && shellPresenter.getPlayer() != null) {
                PlayerCallBackData data = shellPresenter.getPlayer().getPlayerData();
                if (data == null) {
                    // This return only skips the statistic; the web window has already been
                    // opened.
                    return;
                }
                HashMap<String, String> params2 = VideoStatReporter.buildPlayerParams(data);
                StatAgent.onEvent(null, 19999, "expand_more", null, null, null, params2);
            }
        }
    }

    @Override
    public void destroy() {
        if (shellPresenter != null) {
            shellPresenter.release();
            shellPresenter = null;
        }
    }

    @Override
    public ShellVideoViewPresenter getShellPresenter() {
        return shellPresenter;
    }

    @Override
    public void start(String playerId, String url, String source, String title, Bundle playerOption) {
        pageUrl = url;

        MessageData data = MessageData.obtain();
        data.put(19, title);
        data.put(20, url);
        data.put(18, playerId);
        data.put(25, 3);
        data.put(27, 0);
        data.put(99, playerOption);
        // May return null; every later use checks for that.
        shellPresenter = videoController.createShellVideoViewPresenter(data, 100005, view.getVideoContainer(), playerCallback);
        // Registered only when the presenter already has a player.
        if (shellPresenter != null && shellPresenter.getPlayer() != null) {
            shellPresenter.getPlayer().addListener(lifecycleListener);
        }
        view.setTitle(title);
        // The view is attached even when no shell presenter was created.
        windowManager.attachView((View) view);

        if (shellPresenter != null && shellPresenter.getPlayer() != null) {
            PlayerCallBackData playerData = shellPresenter.getPlayer().getPlayerData();
            if (playerData == null) {
                return;
            }
            HashMap<String, String> params = VideoStatReporter.buildPlayerParams(playerData);
            StatAgent.onEvent(null, 19999, "access_open", null, null, null, params);
        }
    }

    @Override
    public void handleMessage(int mid, Message msg) {
        // Casts assume the view passed to the constructor is a TopPinnedVideoView.
        if (mid == NotificationIds.THEME_CHANGED) {
            ((TopPinnedVideoView) view).onThemeChanged();
        } else if (mid == NotificationIds.PLAYER_PREPARED) {
            restoreControlBar();
        } else if (mid == NotificationIds.PLAYER_STARTED) {
            restoreControlBar();
        } else if (mid == NotificationIds.PLAYER_COMPLETED) {
            restoreControlBar();
        } else if (mid == NotificationIds.PAGE_URL_CHANGED) {
            String url = (String) msg.obj;
            // With pageUrl "a" and a new url "b", the bar returns only if userTouched is true; a
            // url equal to pageUrl changes nothing.
            if (!(pageUrl != null && pageUrl.equals(url))) {
                if (userTouched) {
                    restoreControlBar();
                }
            }
        }
    }

    @Override
    public void onWindowClose() {
        userTouched = true;
    }

    /**
     * Does nothing after destroy has cleared shellPresenter, so late player events cannot bring
     * the bar back.
     */
    private void restoreControlBar() {
        if (!(shellPresenter == null)) {
            ((TopPinnedVideoView) view).showControlBar();
        }
    }

    /**
     * Removes the window from the window manager when the player reports that it has been
     * destroyed.
     */
    private VideoPlayer.PlayerLifecycleListener lifecycleListener = new VideoPlayer.PlayerLifecycleListener() {
        @Override
        public void onDestroy() {
            windowManager.detachView((View) view);
        }
    };

    private VideoPlayerCallback playerCallback = new VideoPlayerCallback() {
        @Override
        public void onPlayerCreated(VideoPlayer player) {

        }

        @Override
        public void onPlayerAttached(VideoPlayer player) {

        }

        @Override
        public void onPlayerDetached(VideoPlayer player) {

        }

        @Override
        public void onPlayerReleased(VideoPlayer player) {
            // A player release leads to destroy, which releases and drops the shell presenter.
            destroy();
        }
    };

    /**
     * Posted by the expand action after a 100 ms delay to hide the bar.
     */
    private Runnable hideBarTask = new Runnable() {
        @Override
        public void run() {
            ((TopPinnedVideoView) view).hideControlBar();
        }
    };
}
