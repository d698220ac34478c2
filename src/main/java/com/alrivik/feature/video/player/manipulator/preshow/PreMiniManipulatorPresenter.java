/*
 * Presents the pre-show mini overlay. The constructor picks a UI style from remote config and
 * builds the view. It then wires the gesture handler, an optional side bar presenter, click,
 * exposure and visibility listeners, and sets initial visibility. dispatchMessage then reacts to
 * player messages: it refreshes visibility and title, sets the poster, follows mute state, shows
 * timed side bar tips and records a tip key. Package-level static helpers let the listener classes
 * reach private state and send play stats, which are reported on a posted background task.
 */
package com.alrivik.feature.video.player.manipulator.preshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import player.base.ManipulatorContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;
import math.random.NumberParser;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.minimanipulator.gestureoperate.MiniGestureManipulator;
import com.alrivik.feature.video.player.manipulator.minimanipulator.sidebar.MiniSideBarPresenter;
import com.alrivik.feature.video.player.view.PreCloudLoadingView;
import com.alrivik.feature.video.player.view.SideBar;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public class PreMiniManipulatorPresenter extends BasePlayerUINode<Boolean> {
    private PreMiniManipulatorView manipulatorView;
    @Nullable
    private MiniSideBarPresenter sideBarPresenter;
    /**
     * Undoes what message 130 does: it clears the scene-switching flag set there and hides the
     * tip. Keeping it in one field lets removeCallbacks cancel a pending hide before a new one is
     * posted.
     */
    private final Runnable sideBarTipsHider = new Runnable() {
        @Override
        public void run() {
            playerController.getCallBackData().setSceneSwitching(false);
            SideBar sideBar = manipulatorView.getSideBar();
            if (sideBar != null) {
                sideBar.hideTipsView();
            }
        }
    };

    public PreMiniManipulatorPresenter(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext) {
        super(context, messageHandler, manipulatorContext, null);
        FunctionSwitch.PreCloudUIStyle uiStyle;
        // The config defaults to "0", and parseIntOr falls back to 0 for non-numeric text. Any
        // index outside the enum falls back to the first style. For example, "7" with three styles
        // fails the range check and gives style 0.
        String paramConfig = CMSService.getInstance().getParamConfig("media_pre_cloud_view_style", "0");
        int styleValue = NumberParser.parseIntOr(paramConfig, 0);
        if (styleValue >= 0 && styleValue < FunctionSwitch.PreCloudUIStyle.values().length) {
            uiStyle = FunctionSwitch.PreCloudUIStyle.values()[styleValue];
        } else {
            uiStyle = FunctionSwitch.PreCloudUIStyle.values()[0];
        }
        manipulatorView = new PreMiniManipulatorView(context, uiStyle);
        new MiniGestureManipulator(context, this, playerController, this, manipulatorView.getGestureOperateLayer());
        SideBar sidebar = manipulatorView.getSideBar();
        // Not every style has a side bar. When it is absent, sideBarPresenter stays null, which is
        // why later code checks it.
        if (sidebar != null) {
            sideBarPresenter = new MiniSideBarPresenter(context, messageHandler, playerController, null, sidebar, true);
        }
        View playViewStat = manipulatorView.getPlayButton();
        if (playViewStat != null) {
            playViewStat.setOnClickListener(new PreMiniStatClickListener(this));
        }
        View uploadView = manipulatorView.getCloudButton();
        if (uploadView != null) {
            uploadView.setOnClickListener(new PreMiniPlayClickListener(this));
        }
        PreCloudLoadingView cloudLoadingView = manipulatorView.getPreCloudLoadingView();
        if (cloudLoadingView != null) {
            cloudLoadingView.setActionListener(new PreMiniCloudClickListener(this));
        }
        manipulatorView.setExposureListener(new PreMiniExposureBinder(this));
        playerController.getCallBackData().addListener(new PreMiniVisibilityListener(this));
        // Initial visibility uses the same FunctionSwitch check that messages 35 and 80 repeat
        // later.
        manipulatorView.setVisible(FunctionSwitch.isPreCloudViewAllowed(playerController.getCallBackData()));
    }

    /**
     * These static helpers are package-visible so the listener classes created above can reach
     * this presenter's private members.
     */
    static PreMiniManipulatorView getManipulatorView(PreMiniManipulatorPresenter presenter) {
        return presenter.manipulatorView;
    }

    static boolean isPreCloudViewAllowed(PreMiniManipulatorPresenter presenter) {
        return FunctionSwitch.isPreCloudViewAllowed(presenter.playerController.getCallBackData());
    }

    static void sendPlayStat(PreMiniManipulatorPresenter presenter, boolean isStart, long time) {
        presenter.sendPlayStatInternal(isStart, time);
    }

    private void sendPlayStatInternal(boolean isStart, long time) {
        PlayerCallBackData data = playerController.getCallBackData();
        // The fullscreen flag is captured before posting. The other params are built from data
        // inside the task, so they reflect data's state when the task runs.
        boolean kuyingMode = data.isNativeFullscreen();
        boolean isMute = data.isMute();
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
                params.put("kuying", kuyingMode ? "1" : "0");
                // A time of zero or less is left out of the params.
                if (time > 0) {
                    params.put("time", String.valueOf(time));
                }
                StatAgent.onEvent(isStart ? VideoStatKeys.PreCloudViewEnd : VideoStatKeys.PreCloudViewStart, params);
                // When isStart is false, a cloud-drive save event with fixed style and layout
                // values is also reported.
                if (!isStart) {
                    HashMap<String, String> cloudDriveMap = new HashMap<>();
                    cloudDriveMap.put("topspeed_style", "0");
                    cloudDriveMap.put("layout", "normal");
                    VideoStatReporter.reportCloudDriveSaveAsync(data, "video_start", cloudDriveMap);
                }
            }
        });
    }

    @Override
    public boolean dispatchMessage(int i, MessageData messageData, MessageData messageData1) {
        // The side bar presenter receives these two messages first, then the overlay refreshes.
        if (i == 35 || i == 80) {
            // refresh visibility and title from the current player data
            if (sideBarPresenter != null) {
                sideBarPresenter.dispatchMessage(i, messageData, messageData1);
            }
            if (manipulatorView != null) {
                manipulatorView.setVisible(FunctionSwitch.isPreCloudViewAllowed(playerController.getCallBackData()));
                PlayerCallBackData playerCallBackData = playerController.getCallBackData();
                // If the current title is blank, the cached video title is shown instead.
                String title = StringUtils2.isNotBlank(playerCallBackData.getTitle())
                        ? playerCallBackData.getTitle() : playerCallBackData.getVideoTitleCache();
                manipulatorView.getTitleView().setText(title);
            }
        } else if (i == 91) {
            // poster bitmap delivered by the player
            Object result = messageData.get(16);
            // A missing or non-Bitmap value under key 16 is ignored.
            if (manipulatorView != null && result instanceof Bitmap) {
                manipulatorView.setPosterImage((Bitmap) result);
            }
        } else if (i == 124) {
            if (manipulatorView != null) {
                boolean isMute = playerController.getCallBackData().isMute();
                manipulatorView.getTitleView().setVisibility(isMute ? View.VISIBLE : View.GONE);
            }
        } else if (i == 130) {
            // show a side bar tip for the given duration
            String tipsText = MessageData.getValue(messageData, 6, String.class, null);
            // Missing values default to null and -1, and both fail the check below, so no tip is
            // shown.
            int duration = MessageData.getValue(messageData, 9, Integer.class, -1);
            if (StringUtils2.isNotBlank(tipsText) && duration > 0) {
                SideBar sidebar = manipulatorView.getSideBar();
                // A tip is shown only if none is showing and the overlay is visible. Otherwise it
                // is dropped, not queued.
                if (sidebar != null && !sidebar.isTipsViewShown() && manipulatorView.getVisibility() == View.VISIBLE) {
                    String saveCloudTips = ResourceUtil.getString(R.string.save_to_complete_tips);
                    if (saveCloudTips.equals(tipsText)) {
                        // Counts in preferences how often the save-complete tip was shown, matched
                        // by exact text against the string resource.
                        int count = PrefsUtil.getInt("show_save_to_side_bar_tips_count", 0);
                        PrefsUtil.putInt("show_save_to_side_bar_tips_count", count + 1);
                    }
                    playerController.getCallBackData().setSceneSwitching(true);
                    sidebar.showTipsView(tipsText, ViewId.MIN_CLOUD_BTN.getId(), false);
                    // Only one hide is pending at a time. For example, with a duration of 3000 the
                    // tip hides 3 s after the latest show and scene switching is cleared.
                    sidebar.removeCallbacks(sideBarTipsHider);
                    sidebar.postDelayed(sideBarTipsHider, duration);
                }
            }
        } else if (i == 126) {
            String key = (String) messageData.get(18);
            String url = playerController.getCallBackData().getVideoUrl();
            // The key is applied only when it equals the current video URL, so keys for any other
            // URL are ignored.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url) && manipulatorView.getSideBar() != null && key.equals(url)) {
                manipulatorView.getSideBar().setTipKey(key);
            }
        }
        // Returns false for every message, including the ones handled above.
        return false;
    }

    @Override
    public View getView() {
        return manipulatorView;
    }
}
