/*
 * Per-window controller for the sniff float bar's video prompts: a stall ("freezes") prompt and a
 * speed bubble. onPlayStart starts a single delayed freezes check per play. When the check fires,
 * it shows either a toolbox banner or a float-bar bubble, depending on config. showSpeedBubble
 * turns a NORMAL bar into a SPEED bubble and shows a randomised boost figure. disableSpeedBubble
 * and freezeBannerShown stop the two prompts from overlapping. reset and cancelPendingTasks clear
 * the delayed tasks and flags, so they must run before the handler is reused for another video.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.util.Pair;

import androidx.annotation.Nullable;

import app.brivatia.PopupBannerManager;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.sniffer.bean.SnifferVideoData;
import com.alrivik.feature.clouddrive.sniffer.floatball.IBaseFloatPageView;
import com.alrivik.feature.webwindow.WebPageLayer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

import app.video.VideoUtil;

import java.util.Objects;

import math.random.RandomRange;

import toolbox.sniff.ToolboxMsgManager;

/**
 * The static accessors let helper classes in this package read and change the handler's private
 * state.
 */
public class VideoSnifferBarHandler {

    private final WebWindow webWindow;
    private boolean disableSpeedBubble;
    private int sniffCount;
    private SnifferVideoData videoData;
    @Nullable
    private Runnable pendingTask;
    /**
     * Set by the first onPlayStart and cleared only by reset, so the freezes check runs once per
     * play.
     */
    private boolean playStarted;
    /**
     * True while a freezes bubble is shown; it blocks the speed bubble.
     */
    private boolean freezeBannerShown;

    public VideoSnifferBarHandler(WebWindow webWindow) {
        this.webWindow = webWindow;
    }

    static SnifferVideoData getVideoData(VideoSnifferBarHandler handler) {
        return handler.videoData;
    }

    static WebWindow getWebWindow(VideoSnifferBarHandler handler) {
        return handler.webWindow;
    }

    static void updateDisableSpeedBubble(VideoSnifferBarHandler handler, boolean disableSpeedBubble) {
        handler.disableSpeedBubble = disableSpeedBubble;
    }

    static void updateFreezeBannerShown(VideoSnifferBarHandler handler, boolean freezeBannerShown) {
        handler.freezeBannerShown = freezeBannerShown;
    }

    static void requestFreezesBubble(VideoSnifferBarHandler handler) {
        handler.showFreezesBubble();
    }

    public boolean isCurrentVideoItem(SnifferItem item) {
        // Matches by URL against the last video passed to scheduleFreezesCheck; returns false
        // before any video has been set.
        if (item != null && videoData != null) {
            return StringUtils2.equalsNullSafe(item.url, videoData.videoUrl);
        }
        return false;
    }

    public void cancelPendingTasks() {
        if (pendingTask != null) {
            ThreadManager.removeRunnable(pendingTask);
            pendingTask = null;
        }
        PopupBannerManager.getInstance().dismissBanner();
        WebPageLayer webPageLayer = webWindow.getWebPageLayer();
        // Only a float bar in FREEZES style is hidden here, and its auto-dismiss task is removed
        // first so it cannot fire later.
        if (webPageLayer != null && webPageLayer.getSniffFloatBarStyle() == IBaseFloatPageView.FloatBarStyle.FREEZES) {
            ThreadManager.removeRunnable(dismissFreezesTask);
            webPageLayer.hideSniffFloatBar(() -> {
                // The flags are cleared only when the speed bubble duration is 0. With a positive
                // duration, disableSpeedBubble stays set.
                if (snifferconfig.SnifferConfig.getInstance().getSpeedBubbleDuration() == 0) {
                    disableSpeedBubble = false;
                    freezeBannerShown = false;
                }
            });
        }
    }

    public void scheduleFreezesCheck(SnifferVideoData videoData) {
        // videoData is stored before the enable check, so isCurrentVideoItem still works when both
        // freezes prompts are off.
        this.videoData = videoData;
        if (!snifferconfig.SnifferConfig.getInstance().isFreezesBannerEnabled()
                && !snifferconfig.SnifferConfig.getInstance().isFreezesBubbleEnabled()) {
            return;
        }
        long checkDelay = snifferconfig.SnifferConfig.getInstance().getFreezesCheckDelay();
        if (pendingTask != null) {
            ThreadManager.removeRunnable(pendingTask);
            pendingTask = null;
        }
        // The task calls showFreezesPrompt after the configured delay, and that call decides again
        // between banner and bubble.
        pendingTask = () -> showFreezesPrompt(this);
        ThreadManager.postDelayed(2, pendingTask, checkDelay);
    }

    public static void showFreezesPrompt(VideoSnifferBarHandler host) {
        // The banner takes priority over the bubble when both are enabled. The banner goes through
        // the toolbox queue with continuous mode turned on, and only for the current window.
        if (snifferconfig.SnifferConfig.getInstance().isFreezesBannerEnabled()) {
            SnifferLog.logInfo("showFreezesBanner");
            WebWindow webWindow = host.webWindow;
            if (webWindow != null && webWindow.isCurrentWindow()) {
                VideoSnifferBarCallback callback = new VideoSnifferBarCallback(host);
                ToolboxMsgManager.getInstance().enableContinuous();
                ToolboxMsgManager.getInstance().enqueue(webWindow, callback);
            }
        } else if (snifferconfig.SnifferConfig.getInstance().isFreezesBubbleEnabled()) {
            SnifferLog.logInfo("showFreezesBubble");
            host.showFreezesBubble();
        }
    }

    private void showFreezesBubble() {
        WebWindow webWindow = this.webWindow;
        if (webWindow == null || !webWindow.isCurrentWindow()) {
            return;
        }
        WebPageLayer webPageLayer = webWindow.getWebPageLayer();
        if (webPageLayer == null) {
            return;
        }
        // The freezes bubble will not replace an AUTHORIZE, SAVE_TO or FREEZES bar; any other
        // style, including SPEED, is replaced.
        if (webPageLayer.getSniffFloatBarStyle() != IBaseFloatPageView.FloatBarStyle.AUTHORIZE
                && webPageLayer.getSniffFloatBarStyle() != IBaseFloatPageView.FloatBarStyle.SAVE_TO
                && webPageLayer.getSniffFloatBarStyle() != IBaseFloatPageView.FloatBarStyle.FREEZES) {
            this.freezeBannerShown = true;
            webPageLayer.setSniffFloatBarTitle(snifferconfig.SnifferConfig.getInstance().getFreezesTitle());
            webPageLayer.setSniffFloatBarSubtitle(snifferconfig.SnifferConfig.getInstance().getFreezesSubtitle());
            webPageLayer.showSniffFloatBar(true, IBaseFloatPageView.FloatBarStyle.FREEZES);
            long duration = snifferconfig.SnifferConfig.getInstance().getFreezesDismissDelay();
            // A dismiss delay of 0 or less leaves the bubble up until something else hides it.
            if (duration > 0) {
                ThreadManager.postDelayed(2, dismissFreezesTask, duration);
            }
            SnifferStatReporter.reportSaveFileBanner(IBaseFloatPageView.FloatBarStyle.FREEZES);
        }
    }

    public void onPlayStart(SnifferVideoData videoData) {
        if (playStarted) {
            return;
        }
        SnifferLog.logInfo("onPlayStart-记录卡顿开始");
        playStarted = true;
        scheduleFreezesCheck(videoData);
    }

    public void reset() {
        disableSpeedBubble = false;
        freezeBannerShown = false;
        playStarted = false;
        if (pendingTask != null) {
            ThreadManager.removeRunnable(pendingTask);
            pendingTask = null;
        }
        ThreadManager.removeRunnable(dismissFreezesTask);
    }

    private void updateSpeedBubble(WebPageLayer webPageLayer, SnifferVideoData videoData) {
        webPageLayer.setSniffFloatBarTitle(snifferconfig.SnifferConfig.getInstance().getSpeedBubbleTitle());
        boolean isZVip = MemberModel.getInstance().isZVip();
        // cacheSpeed is split into a "net" share and a remainder, and the remainder is shown. For
        // a ZVip member the net share is 30–50%, so 50–70% is shown; otherwise 40–60% is shown.
        // For example, a speed of 1,000,000 with a factor of 0.4 shows 600,000.
        int speed = videoData.cacheSpeed;
        int netSpeed;
        int cdnSpeed;
        if (isZVip) {
            float random = RandomRange.randomFloat(0.3f, 0.5f);
            netSpeed = (int) (speed * random);
            cdnSpeed = speed - netSpeed;
        } else {
            float random = RandomRange.randomFloat(0.4f, 0.6f);
            netSpeed = (int) (speed * random);
            cdnSpeed = speed - netSpeed;
        }
        int speedShow = new Pair<>(netSpeed, cdnSpeed).second;
        // A figure below the minimum accelerate speed is replaced by a random 1–2 MiB, between
        // 1,048,576 and 2,097,152.
        if (speedShow < SnifferSaveHelper.getMinAccelerateSpeed()) {
            float deltaInMB = RandomRange.randomFloat(1, 2);
            speedShow = (int) (deltaInMB * 1024 * 1024); // m convert to b
        }
        String speedText = "+" + VideoUtil.formatSpeed(speedShow);
        try {
            String subtitle = snifferconfig.SnifferConfig.getInstance().getSpeedBubbleSubtitle(speedText);
            webPageLayer.setSniffFloatBarSubtitle(subtitle);
            // Highlights the speed text inside the subtitle; an exception from these calls is
            // swallowed, so the bubble keeps whatever was already set.
            int startIndex = subtitle.indexOf(speedText);
            webPageLayer.setSniffFloatBarSubtitleHighlight(subtitle, ResourceUtil.getColorWithAlpha("Button_Blue", 1.0f), startIndex, startIndex + speedText.length());
        } catch (Exception ignored) {
            // ignore this bubble
        }
    }

    public void updateFreezesProgress(SnifferVideoData videoData) {
        WebWindow webWindow = this.webWindow;
        // Progress is drawn only for the current window, and only with a positive percent.
        if (webWindow == null || !webWindow.isCurrentWindow() || videoData == null || videoData.percent <= 0) {
            return;
        }
        WebPageLayer webPageLayer = webWindow.getWebPageLayer();
        if (webPageLayer == null || webPageLayer.getSniffFloatBarStyle() != IBaseFloatPageView.FloatBarStyle.FREEZES) {
            return;
        }
        try {
            // For example, a percent of 35 gives "<freezes title> 35%", with "35%" highlighted.
            String percent = videoData.percent + "%";
            String text = snifferconfig.SnifferConfig.getInstance().getFreezesTitle() + " " + percent;
            int startIndex = text.indexOf(percent);
            webPageLayer.setSniffFloatBarTitleHighlight(text, ResourceUtil.getColorWithAlpha("Button_Blue", 1.0f), startIndex, startIndex + percent.length());
        } catch (Exception ignore) {
            // ignore this bubble
        }
    }

    private void dismissSpeedBubble() {
        WebWindow webWindow = this.webWindow;
        if (webWindow == null || !webWindow.isCurrentWindow()) {
            return;
        }
        WebPageLayer webPageLayer = webWindow.getWebPageLayer();
        if (webPageLayer == null) {
            return;
        }
        // Only a SPEED bubble is hidden; other float-bar styles stay as they are on page start or
        // finish.
        if (webPageLayer.getSniffFloatBarStyle() == IBaseFloatPageView.FloatBarStyle.SPEED) {
            webPageLayer.hideSniffFloatBar(null);
        }
    }

    public void showSpeedBubble(SnifferVideoData videoData) {
        boolean isAccelerateSwitchOn = snifferconfig.SnifferConfig.getInstance().isSpeedBubbleEnabled();
        if (isAccelerateSwitchOn) {
            WebWindow webWindow = this.webWindow;
            if (webWindow != null && webWindow.isCurrentWindow()) {
                WebPageLayer webPageLayer = webWindow.getWebPageLayer();
                // The speed bubble needs a visible float bar and no freezes bubble showing.
                if (webPageLayer != null && webPageLayer.isSniffFloatBarVisible() && !freezeBannerShown) {
                    Objects.toString(webPageLayer.getSniffFloatBarStyle());
                    // A NORMAL bar becomes a SPEED bubble. With a positive duration,
                    // disableSpeedBubble is set and a delayed hide is posted, so the bubble does
                    // not reopen after it hides until the flag is cleared. A bar already in SPEED
                    // only gets its figure refreshed.
                    if (webPageLayer.getSniffFloatBarStyle() == IBaseFloatPageView.FloatBarStyle.NORMAL && !disableSpeedBubble) {
                        SnifferLog.logInfo("展开展示加速气泡");
                        updateSpeedBubble(webPageLayer, videoData);
                        IBaseFloatPageView.FloatBarStyle style = IBaseFloatPageView.FloatBarStyle.SPEED;
                        webPageLayer.showSniffFloatBar(false, style);
                        int duration = snifferconfig.SnifferConfig.getInstance().getSpeedBubbleDuration();
                        if (duration > 0) {
                            disableSpeedBubble = true;
                            ThreadManager.postDelayed(2, new HideSniffBarRunnable(webPageLayer), duration);
                        }
                        SnifferStatReporter.reportSaveFileBanner(style);
                    } else if (webPageLayer.getSniffFloatBarStyle() == IBaseFloatPageView.FloatBarStyle.SPEED) {
                        SnifferLog.logInfo("更新加速气泡-速度");
                        updateSpeedBubble(webPageLayer, videoData);
                    }
                }
                return;
            }
        }
        // Reached when the config switch is off or this window is not current; a hidden bar or a
        // blocked style returns without logging.
        SnifferLog.logInfo("不可以弹加速bubble mDisableSpeedBubble = " + disableSpeedBubble + ", cms 开关是否开启 = " + isAccelerateSwitchOn);
    }

    public int getSniffCount() {
        return sniffCount;
    }

    public void setSniffCount(int sniffCount) {
        this.sniffCount = sniffCount;
    }

    public void onPageStarted() {
        dismissSpeedBubble();
    }

    public void onPageFinished() {
        dismissSpeedBubble();
    }

    public void setFreezeBannerShown(boolean freezeBannerShown) {
        this.freezeBannerShown = freezeBannerShown;
    }

    /**
     * Auto-dismiss for the freezes bubble, posted by showFreezesBubble and removed by reset and
     * cancelPendingTasks. VideoSnifferBarCloseListener runs once the bar has hidden.
     */
    private final Runnable dismissFreezesTask = new Runnable() {
        @Override
        public void run() {
            SnifferLog.logInfo("dismiss卡顿气泡");
            WebWindow webWindow = VideoSnifferBarHandler.this.webWindow;
            WebPageLayer webPageLayer = webWindow.getWebPageLayer();
            if (webPageLayer != null) {
                webPageLayer.hideSniffFloatBar(new VideoSnifferBarCloseListener(VideoSnifferBarHandler.this));
            }
        }
    };
}
