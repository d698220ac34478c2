/*
 * Drives the cloud-play tip layer from player events. dispatchMessage reacts to event codes by
 * showing the product guide or an animated SVip hint, the loading view, and the start tips, finish
 * tips and finish guide of a resolution trial. It records an exposure statistic for each of these
 * except the SVip hint. Taps and timeouts come back through the click handlers and static helpers,
 * which hide the view, log a click and send a follow-up event code through messageHandler. Timers
 * run on messageHandler2, where what 0 and 3 carry a countdown in arg1 and what 1 and 2 end the
 * tips, while the layer's visibility also follows the lock state set up in onStateDataReady.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.sold.SoldConfigUtil;
import com.alrivik.feature.video.cloud.gardadex.VelteFenGuideData;
import com.alrivik.feature.video.cloud.gardadex.VelteFenLoadingData;
import com.alrivik.feature.video.cloud.gardadex.GardaDexManager;
import com.alrivik.feature.video.cloud.trial.CloudResolutionTrialData;
import com.alrivik.feature.video.cloudcms.sold.SoldConfigData;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.model.SettingFlags;

import java.util.HashMap;
import java.util.List;

import player.base.ManipulatorContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import app.packageinfo.PackageInfoHelper;
import app.video.trial.CloudResolutionTrialManager;

import app.anim.easing.EaseInOutSineInterpolator;
import app.anim.easing.EaseInQuintInterpolator;
import app.anim.easing.EaseOutCubicInterpolator;

/**
 * 在清晰度切换中，可能存在各种情况：
 * 1. 产品介绍文案
 * 2. SVip 轮播浮层
 * 3. 清晰度试看提示
 * 4. 清晰度试看结束
 * 云播相关的Tips层
 */
public class VelteFenTipManipulator extends BasePlayerUINode<Boolean> {

    /**
     * Bound to the main looper, so every timer callback updates views on the UI thread. For what 0
     * and 3, arg1 holds the next countdown value to display.
     */
    private final Handler messageHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            switch (msg.what) {
                case 0: onGuideCountdownTick(VelteFenTipManipulator.this, msg.arg1); break;
                case 1: onStartTipsTimeout(VelteFenTipManipulator.this, false); break;
                case 2: onFinishTipsTimeout(VelteFenTipManipulator.this, false); break;
                case 3: onTrialCountdownTick(VelteFenTipManipulator.this, msg.arg1); break;
                default: break;
            }
        }
    };

    private final VelteFenTipLayer tipLayer;
    @NonNull
    private final PlayerCallBackData callBackData;

    public VelteFenTipManipulator(Context applicationContext,
                                   MessageHandler messageHandler,
                                   ManipulatorContext manipulatorContext,
                                   IManipulatorUINode ui,
                                   VelteFenTipLayer tipLayer) {
        super(applicationContext, messageHandler, manipulatorContext, ui);
        // Read once here and shared by every statistic and trial-flag update below.
        callBackData = manipulatorContext.getPlayerCallBackData();
        this.tipLayer = tipLayer;
        tipLayer.setId(ViewId.FULL_CLOUD_PLAY_TIP_LAYER.getId());
        tipLayer.hideGardaDex();
    }

    public static void onCancelButtonClick(VelteFenTipManipulator manipulator, VelteFenGuideData.GuideItem guideItem, View view) {
        // Sends true under key 26 with event 29005, the same value sent when the guide countdown
        // reaches zero.
        manipulator.playAfterGuide(true);
        String title = guideItem.title;
        final HashMap<String, String> params = VideoStatReporter.buildPlayerParams(manipulator.callBackData);
        params.put("title", title);
        StatAgent.statClick(VideoStatKeys.ProductIntroClose, params);
    }

    public static void onFinishSVipClick(VelteFenTipManipulator manipulator, View view) {
        // Passing true makes hideFinishGuide send 29034 instead of 29035.
        manipulator.hideFinishGuide(true);
        final HashMap<String, String> params = VideoStatReporter.buildPlayerParams(manipulator.callBackData);
        StatAgent.statClick(VideoStatKeys.ResolutionAutoStrongPay, params);
    }

    public static void onFinishTipsActionClick(VelteFenTipManipulator manipulator, View view) {
        manipulator.hideFinishTips(true);
        final HashMap<String, String> params = VideoStatReporter.buildPlayerParams(manipulator.callBackData);
        StatAgent.statClick(VideoStatKeys.ResolutionAutoWeakPay, params);
    }

    public static void onStartTipsActionClick(VelteFenTipManipulator manipulator, View view) {
        manipulator.hideStartTips(true);
        final HashMap<String, String> params = VideoStatReporter.buildPlayerParams(manipulator.callBackData);
        StatAgent.statClick(VideoStatKeys.ResolutionAutoTips, params);
    }

    public static void onFinishCountdownClick(VelteFenTipManipulator manipulator, View view) {
        // The countdown tap and the close tap both end the guide without a purchase tap and differ
        // only in their statistic key. The countdown tap logs the same key as a countdown that
        // runs out.
        manipulator.hideFinishGuide(false);
        final HashMap<String, String> params = VideoStatReporter.buildPlayerParams(manipulator.callBackData);
        StatAgent.statClick(VideoStatKeys.ResolutionAutoStrongDefault, params);
    }

    public static void onGuideSVipEntryClick(VelteFenTipManipulator manipulator, VelteFenGuideData.GuideItem guideItem, View view) {
        // Unlike the cancel tap, this sends false under key 26 and then also fires 10236 with no
        // parameters.
        manipulator.playAfterGuide(false);
        manipulator.messageHandler.handleMessage(10236, null, null);
        String title = guideItem.title;
        final HashMap<String, String> params = VideoStatReporter.buildPlayerParams(manipulator.callBackData);
        params.put("title", title);
        StatAgent.statClick(VideoStatKeys.ProductIntroPay, params);
    }

    public static void onFinishCloseClick(VelteFenTipManipulator manipulator, View view) {
        manipulator.hideFinishGuide(false);
        final HashMap<String, String> params = VideoStatReporter.buildPlayerParams(manipulator.callBackData);
        StatAgent.statClick(VideoStatKeys.ResolutionAutoStrongClose, params);
    }

    @Override
    public boolean dispatchMessage(int eventType, MessageData data, MessageData result) {
        final PlayerCallBackData callBackData = this.callBackData;
        final VelteFenTipLayer tipLayer = this.tipLayer;
        final Handler handler2 = this.messageHandler2;
        switch (eventType) {
            // show the product guide or the SVip hint
            case 77:
                // Key 26 defaults to false when it is missing, and the value is passed on to
                // nextGuideItem.
                boolean isVelteFen = MessageData.get(data, 26, Boolean.class, Boolean.FALSE);
                boolean isSvip = MemberModel.getInstance().isSvipOrZVip();
                VelteFenGuideData.GuideItem guideItem = GardaDexManager.getInstance().nextGuideItem(isVelteFen);
                if (guideItem != null) {
                    // Members get the rolling hint, with no countdown and no click handlers;
                    // everyone else gets the guide page.
                    if (isSvip) {
                        tipLayer.showSVipHint(guideItem.title, guideItem.guideImg);
                        // Here guideItem.duration is treated as milliseconds. With a duration of
                        // 3000, the background slides from -2 to 0.1 screen widths over 3000 ms,
                        // the scale-in set runs for 1800 ms, and the fade takes animDuration 900
                        // ms starting at 2100 ms, so the fade ends together with the slide at 3000
                        // ms.
                        int duration = guideItem.duration;
                        long animDuration = (long) (0.3f * duration);
                        int screenWidth = ScreenMetrics.INSTANCE.getScreenWidth();
                        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(tipLayer.getPlaySVipHintView().getBgLayout(), "translationX", new float[] {-2 * screenWidth, 0.1f * screenWidth});
                        bgAnim.setInterpolator(new EaseInOutSineInterpolator());
                        bgAnim.setDuration(duration);
                        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(tipLayer.getPlaySVipHintView(), "alpha", new float[] {1.0f, 0.0f});
                        fadeAnim.setDuration(animDuration);
                        fadeAnim.setInterpolator(new EaseInQuintInterpolator());
                        fadeAnim.setStartDelay(duration - animDuration);
                        fadeAnim.addListener(new TipShowAnimListener(this, animDuration));
                        ObjectAnimator moveInAnim1 = ObjectAnimator.ofFloat(tipLayer.getPlaySVipHintView().getCenterLayout(), "alpha", new float[]{0.6f, 1.0f});
                        ObjectAnimator moveInAnim2 = ObjectAnimator.ofFloat(tipLayer.getPlaySVipHintView().getCenterLayout(), "scaleX", new float[]{0.6f, 1.0f});
                        ObjectAnimator moveInAnim3 = ObjectAnimator.ofFloat(tipLayer.getPlaySVipHintView().getCenterLayout(), "scaleY", new float[]{0.6f, 1.0f});
                        AnimatorSet moveInSet = new AnimatorSet();
                        moveInSet.setDuration((long) (duration * 0.6f));
                        moveInSet.setInterpolator(new EaseOutCubicInterpolator());
                        moveInSet.playTogether(moveInAnim1, moveInAnim2, moveInAnim3);
                        AnimatorSet finalSet = new AnimatorSet();
                        finalSet.playTogether(bgAnim, fadeAnim, moveInSet);
                        finalSet.addListener(new TipHideAnimListener(this));
                        finalSet.start();
                    } else {
                        // Forces the layer visible before the guide is shown; the lock-state
                        // listener may still change this later.
                        tipLayer.setVisibility(View.VISIBLE);
                        messageHandler.handleMessage(29006, null, null);
                        tipLayer.showGardaDex(guideItem.title, guideItem.guideImg, guideItem.entryText);
                        // The cancel button is shown only when manualClose is exactly 1, and the
                        // close flag sent with the exposure matches it.
                        boolean closable = guideItem.manualClose == 1;
                        final String title = guideItem.title;
                        final HashMap<String, String> params = VideoStatReporter.buildPlayerParams(callBackData);
                        params.put("close", closable ? "1" : "0");
                        params.put("title", title);
                        StatAgent.statExposure(VideoStatKeys.ProductIntro, params);
                        tipLayer.getGardaDexView().getCancelButton().setVisibility(closable ? View.VISIBLE : View.GONE);
                        // Listeners are rebound on every show, so each captures the current
                        // guideItem whose title is logged on tap.
                        tipLayer.getGardaDexView().getCancelButton().setOnClickListener(v -> onCancelButtonClick(this, guideItem, v));
                        tipLayer.getGardaDexView().getSVipEntryView().setOnClickListener(v -> onGuideSVipEntryClick(this, guideItem, v));
                        // In this branch the same duration counts whole seconds, because each step
                        // of updateGuideCountdown waits 1000 ms.
                        updateGuideCountdown(guideItem.duration);
                    }
                } else {
                    // With no guide item, 29005 is sent right away with true under key 26. This
                    // matches what playAfterGuide(true) sends, but without hiding the guide.
                    MessageData param = MessageData.obtain();
                    param.put(26, Boolean.TRUE);
                    messageHandler.handleMessage(29005, param, null);
                }
                break;
            // show the loading view
            case 78:
                // Key 16 must carry VelteFenLoadingData; without it nothing is shown or logged.
                VelteFenLoadingData playLoadingData = MessageData.get(data, 16, VelteFenLoadingData.class, null);
                if (playLoadingData != null) {
                    final HashMap<String, String> params = VideoStatReporter.buildPlayerParams(callBackData);
                    StatAgent.statExposure(VideoStatKeys.ClouddriveVideoLoading, params);
                    // A new listener is created for each show, and each one forwards to this
                    // manipulator.
                    tipLayer.showPlayLoading(playLoadingData, new VelteFenLoadingListener(this));
                }
                break;
            case 35:
                // Clears both trial tips without the purchase-tap effects; hideFinishTips also
                // cancels its pending timeout.
                hideStartTips(false);
                hideFinishTips(false);
                break;
            // resolution trial starts
            case 120:
                // Marks the trial as shown; hideStartTips clears this flag again when the tips go
                // away.
                callBackData.setTrialShown(true);
                tipLayer.getTrialStartTipsView().getActionBtn().setOnClickListener(v -> onStartTipsActionClick(this, v));
                tipLayer.getTrialStartTipsView().getCloseBtn().setOnClickListener(v -> hideStartTips(false));
                CloudResolutionTrialData trialData = CloudResolutionTrialManager.getInstance().getTrialData();
                tipLayer.showTrialStartTips(trialData.startTipsText, trialData.startTipsForbidden);
                // what 1 hides the start tips after startTipsDur milliseconds.
                handler2.sendEmptyMessageDelayed(1, trialData.startTipsDur);
                HashMap<String, String> startParams = VideoStatReporter.buildPlayerParams(callBackData);
                StatAgent.statExposure(VideoStatKeys.ResolutionAutoTips, startParams);
                break;
            // resolution trial ends, weak tips
            case 121:
                // hideStartTips clears the trial flag, so it has to run before
                // setTrialShown(true), or the flag would end up false.
                hideStartTips(false);
                callBackData.setTrialShown(true);
                tipLayer.getTrialFinishTipsView().getActionBtn().setOnClickListener(v -> onFinishTipsActionClick(this, v));
                tipLayer.getTrialFinishTipsView().getCloseBtn().setOnClickListener(v -> hideFinishTips(false));
                trialData = CloudResolutionTrialManager.getInstance().getTrialData();
                tipLayer.showTrialFinishTips(trialData.endTipsText);
                // Removing a pending what 2 first restarts the timeout, so repeated events extend
                // it instead of queueing two timeouts.
                handler2.removeMessages(2);
                handler2.sendEmptyMessageDelayed(2, trialData.endTipsDur);
                HashMap<String, String> weakParams = VideoStatReporter.buildPlayerParams(callBackData);
                StatAgent.statExposure(VideoStatKeys.ResolutionAutoWeak, weakParams);
                break;
            // resolution trial ends, full guide
            case 122:
                // The full guide replaces the start tips but leaves any finish tips as they are.
                hideStartTips(false);
                trialData = CloudResolutionTrialManager.getInstance().getTrialData();
                SoldConfigData.CommonData finishFreeTrialSoldData = null;
                // A sales label is only considered for a logged-in user who is not an SVip or ZVip
                // member and has a particular package installed. Everyone else gets the guide with
                // no corner label.
                if (AccountManager.getInstance().isLogin()
                        && PackageInfoHelper.getPackageInfo2("com.eg.android.AlipayGphone", 1) != null
                        && !MemberModel.getInstance().isSvipOrZVip()) {
                    // Users with no super VIP expiry on record (0 or less) get the first-purchase
                    // data. If that is null, or the user has an expiry, the SVip subscribe status
                    // picks renewal-failed data for FREEZE, expired data for TERMINATED, and
                    // nothing otherwise.
                    if (MemberModel.getInstance().getSuperVipExpAt() <= 0L) {
                        finishFreeTrialSoldData = SoldConfigUtil.getFirstSoldData();
                    }
                    if (finishFreeTrialSoldData == null) {
                        String subscribeStatus = MemberModel.getInstance().getSubscribeStatusSvip();
                        if (TextUtils.equals(subscribeStatus, "FREEZE")) {
                            finishFreeTrialSoldData = SoldConfigUtil.getRenewalFailedData();
                        } else if (TextUtils.equals(subscribeStatus, "TERMINATED")) {
                            finishFreeTrialSoldData = SoldConfigUtil.getExpiredData();
                        }
                    }
                }
                String label = null;
                if (finishFreeTrialSoldData != null) {
                    String discountDiffText = SoldConfigUtil.getDiscountDiffText();
                    if (!TextUtils.isEmpty(finishFreeTrialSoldData.label)
                            && !TextUtils.isEmpty(finishFreeTrialSoldData.title)
                            && !TextUtils.isEmpty(discountDiffText)) {
                        // diff stays -1 when the text is not a number, which fails the 0.01 check.
                        // A label therefore appears only when the label, the title and the
                        // discount diff are all non-empty and the diff is at least 0.01.
                        double diff = -1;
                        try {
                            diff = Double.parseDouble(discountDiffText);
                        } catch (NumberFormatException ignore) { }
                        if (diff >= 0.01) {
                            // A %s in the label is filled with the discount price text, so "save
                            // %s" with "3.5" becomes "save 3.5". If the price text is empty, the
                            // label stays null.
                            if (finishFreeTrialSoldData.label.contains("%s")) {
                                String discountPriceText = SoldConfigUtil.getDiscountPriceText();
                                if (!TextUtils.isEmpty(discountPriceText)) {
                                    label = String.format(finishFreeTrialSoldData.label, discountPriceText);
                                }
                            } else {
                                label = finishFreeTrialSoldData.label;
                            }
                        }
                    }
                }
                // A null label hides the corner badge inside showTrialFinishGuide.
                tipLayer.showTrialFinishGuide(trialData.endGuideText, label, trialData.endGuideImg);
                tipLayer.getTrialFinishGuideView().getCloseBtn().setOnClickListener(v -> onFinishCloseClick(this, v));
                tipLayer.getTrialFinishGuideView().getCountDownPlayBtn().setOnClickListener(v -> onFinishCountdownClick(this, v));
                tipLayer.getTrialFinishGuideView().getSVipBtnLayout().setOnClickListener(v -> onFinishSVipClick(this, v));
                // endGuideDur is counted in seconds, one per 1000 ms tick on what 3.
                updateTrialCountdown(trialData.endGuideDur);
                HashMap<String, String> strongParams = VideoStatReporter.buildPlayerParams(callBackData);
                StatAgent.statExposure(VideoStatKeys.ResolutionAutoStrong, strongParams);
                break;
            default:
                break;
        }
        // Returns false for every event.
        return false;
    }

    @Override
    public View getView() {
        return tipLayer;
    }

    @Override
    protected void collectStates(List<Class<?>> stateKeys) {
        // Only the lock status is requested, and onStateDataReady maps it to the layer's
        // visibility.
        stateKeys.add(MediaPlayerStateData.LockStatus.class);
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> stateData) {
        // The unlocked status is included before TRUE is added, and the complement of its bits is
        // excluded before FALSE is added. The listener below then shows the layer for TRUE and
        // hides it for FALSE.
        stateData.allowStates(ViewId.FULL_CLOUD_PLAY_TIP_LAYER.getId());
        stateData.includeStates(new int[]{MediaPlayerStateData.LockStatus.UnLock.value()});

        stateData.addState(Boolean.TRUE);
        stateData.excludeStates(~MediaPlayerStateData.LockStatus.UnLock.value());
        stateData.addState(Boolean.FALSE);

        stateData.setListener((key, value) -> {
            // Only updates keyed by this layer's id change its visibility.
            if (key == ViewId.FULL_CLOUD_PLAY_TIP_LAYER.getId()) {
                int visibility = value ? View.VISIBLE : View.GONE;
                tipLayer.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onCreate() {
        tipLayer.getPlayLoadingView().refreshLayout();
    }

    private void hideStartTips(boolean isSoldTap) {
        // The flag is cleared on every hide, whether by timeout, close or purchase tap.
        callBackData.setTrialShown(false);
        tipLayer.hideTrialStartTips();
        // On a purchase tap, the current time is stored under a settings key before 29033 is sent.
        if (isSoldTap) {
            SettingFlags.setLongValue("b6807e65c1b56fb6570947ca306575df", System.currentTimeMillis());
            messageHandler.handleMessage(29033, null, null);
        }
    }

    private void hideFinishTips(boolean isSoldTap) {
        // Cancels a pending what 2, so the timeout cannot fire after a manual hide.
        messageHandler2.removeMessages(2);
        callBackData.setTrialShown(false);
        tipLayer.hideTrialFinishTips();
        if (isSoldTap) {
            messageHandler.handleMessage(29034, null, null);
        }
    }

    private void hideFinishGuide(boolean isSoldTap) {
        // Stops the countdown, so no further tick reaches updateTrialCountdown once the guide is
        // gone.
        messageHandler2.removeMessages(3);
        tipLayer.hideTrialFinishGuide();
        if (isSoldTap) {
            messageHandler.handleMessage(29034, null, null);
        } else {
            messageHandler.handleMessage(29035, null, null);
        }
    }

    private void playAfterGuide(boolean fromCancelEscape) {
        tipLayer.hideGardaDex();
        // Clears every pending message of messageHandler2. This cancels the trial tip timeouts and
        // the trial countdown as well as the guide countdown.
        messageHandler2.removeCallbacksAndMessages(null);
        MessageData param = MessageData.obtain();
        param.put(26, fromCancelEscape);
        messageHandler.handleMessage(29005, param, null);
    }

    private void updateGuideCountdown(int tick) {
        // With a tick of 3, the view shows 3s, then 2s and 1s one second apart, and at 0 plays on,
        // so playback resumes about 3 s after the guide appeared. A tick of 0 or less plays at
        // once.
        if (tick <= 0) {
            playAfterGuide(true);
        } else {
            tipLayer.getGardaDexView().getGuideTipTextView().setText(tick + "s 后自动播放");
            android.os.Message message = android.os.Message.obtain();
            message.what = 0;
            message.arg1 = tick - 1;
            // Clearing all pending messages before posting keeps only one countdown running, but
            // it also drops any pending trial timers.
            messageHandler2.removeCallbacksAndMessages(null);
            messageHandler2.sendMessageDelayed(message, 1000);
        }
    }

    private void updateTrialCountdown(int tick) {
        // Reaching zero ends the guide without a purchase and logs the same click key as tapping
        // the countdown button.
        if (tick <= 0) {
            hideFinishGuide(false);
            final HashMap<String, String> params = VideoStatReporter.buildPlayerParams(callBackData);
            StatAgent.statClick(VideoStatKeys.ResolutionAutoStrongDefault, params);
        } else {
            tipLayer.getTrialFinishGuideView().getCountDownPlayBtn().setText(tick + "s 后进入低清观看");
            // Only what 3 is removed here, so the trial tip timeouts keep running alongside this
            // countdown.
            messageHandler2.removeMessages(3);
            android.os.Message message = android.os.Message.obtain();
            message.what = 3;
            message.arg1 = tick - 1;
            messageHandler2.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * The static helpers below let messageHandler2 and VelteFenLoadingListener reach this class's
     * private instance methods and fields.
     */
    static void onFinishTipsTimeout(VelteFenTipManipulator manipulator, boolean isSoldTap) {
        manipulator.hideFinishTips(isSoldTap);
    }

    static void onGuideCountdownTick(VelteFenTipManipulator manipulator, int tick) {
        manipulator.updateGuideCountdown(tick);
    }

    static void onStartTipsTimeout(VelteFenTipManipulator manipulator, boolean isSoldTap) {
        manipulator.hideStartTips(isSoldTap);
    }

    static void onTrialCountdownTick(VelteFenTipManipulator manipulator, int tick) {
        manipulator.updateTrialCountdown(tick);
    }

    static void dispatchLoadingDismiss(VelteFenTipManipulator manipulator) {
        MessageData param = MessageData.obtain();
        // The Runnable under key 16 lets the receiver of 10236 stop the loading view; param is
        // recycled as soon as handleMessage returns.
        param.put(16, (Runnable) manipulator.tipLayer::stopLoading);
        manipulator.messageHandler.handleMessage(10236, param, null);
        param.recycle();
    }

    static PlayerCallBackData getCallBackData(VelteFenTipManipulator manipulator) {
        return manipulator.callBackData;
    }

    static VelteFenTipLayer getTipLayer(VelteFenTipManipulator manipulator) {
        return manipulator.tipLayer;
    }
}
