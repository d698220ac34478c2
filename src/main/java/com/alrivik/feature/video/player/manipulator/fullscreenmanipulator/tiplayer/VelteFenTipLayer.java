/*
 * Stacks the full-screen cloud-play overlays in one FrameLayout and shows or hides each one by
 * toggling its visibility. Every child is created once in the constructor, starts GONE and is then
 * reused. Later children draw above earlier ones, so the trial container sits above the guide,
 * loading and hint views, and inside it the full-screen finish guide covers both tips. The show
 * methods fill in content before making a view visible, and the getters hand out the children so
 * the manipulator can attach click listeners and animators.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.cloud.gardadex.VelteFenLoadingData;
import com.alrivik.feature.video.player.view.gardadex.VelteFenGuideView;
import com.alrivik.feature.video.player.view.gardadex.VelteFenLoadingView;
import com.alrivik.feature.video.player.view.gardadex.VelteFenSVipHintView;
import com.alrivik.feature.video.player.view.trail.ResolutionTrialFinishGuideView;
import com.alrivik.feature.video.player.view.trail.ResolutionTrialTipsView;

import app.sysinfo.DimenUtil;

import app.context2.AppContextHolder;
import app.glide.GlideApp;

/**
 * 云播流程中的视图层
 * 包含有：
 * 1. VelteFenGuideView: 产品介绍视图、
 * 2. VelteFenLoadingView: 缓冲视图
 * 3. VelteFenSVipHintView: SVip 滚动提示
 * 4. ResolutionTrialFinishGuideView: 试看结束引导视图
 * 5. ResolutionTrialTipsView: 清晰度试看开始说明Tip
 * 6. ResolutionTrialTipsView: 清晰度试看结束说明Tip
 */
public class VelteFenTipLayer extends FrameLayout {

    private VelteFenGuideView guideView;
    private VelteFenSVipHintView svipHintView;
    private VelteFenLoadingView loadingView;
    private FrameLayout trialContainer;

    private ResolutionTrialFinishGuideView finishGuideView;
    private ResolutionTrialTipsView startTipsView;
    private ResolutionTrialTipsView finishTipsView;

    public VelteFenTipLayer(@NonNull Context context) {
        super(context);
        guideView = new VelteFenGuideView(context);
        // A clickable full-screen overlay consumes touches, so taps on it do not reach the player
        // views underneath.
        guideView.setClickable(true);
        // -1 is MATCH_PARENT for both width and height.
        addView(guideView, new LayoutParams(-1,-1));
        guideView.setVisibility(GONE);

        loadingView = new VelteFenLoadingView(context);
        loadingView.setClickable(true);
        addView(loadingView, new LayoutParams(-1,-1));
        loadingView.setVisibility(GONE);

        svipHintView = new VelteFenSVipHintView(context);
        svipHintView.setClickable(true);
        addView(svipHintView, new LayoutParams(-1,-1));
        svipHintView.setVisibility(GONE);

        trialContainer = new FrameLayout(context);
        // The container itself is never hidden and is not clickable; only its children toggle, so
        // where no child is shown, touches pass through to the views below.
        addView(trialContainer, new LayoutParams(-1,-1));
        startTipsView = new ResolutionTrialTipsView(context);
        // -2 is WRAP_CONTENT: the start tips are as wide as their content and 36 dp tall, and they
        // sit 28 dp from the left and 92 dp above the bottom.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(-2, DimenUtil.dpToPx(36));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.leftMargin = DimenUtil.dpToPx(28);
        layoutParams.bottomMargin = DimenUtil.dpToPx(92);
        trialContainer.addView(startTipsView, layoutParams);
        startTipsView.setVisibility(GONE);

        // The finish tips use the same position as the start tips but are 48 dp tall, so the two
        // would overlap; the manipulator hides the start tips before it shows these.
        finishTipsView = new ResolutionTrialTipsView(context, true);
        layoutParams = new LayoutParams(-2, DimenUtil.dpToPx(48));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.leftMargin = DimenUtil.dpToPx(28);
        layoutParams.bottomMargin = DimenUtil.dpToPx(92);
        trialContainer.addView(finishTipsView, layoutParams);
        finishTipsView.setVisibility(GONE);

        finishGuideView = new ResolutionTrialFinishGuideView(context);
        finishGuideView.setClickable(true);
        trialContainer.addView(finishGuideView, new LayoutParams(-1, -1));
        finishGuideView.setVisibility(GONE);
    }

    /**
     * 隐藏 VelteFenGuideView - 云播产品介绍页面
     */
    public void hideGardaDex() {
        guideView.hideGuide();
        guideView.setVisibility(GONE);
    }

    /**
     * 隐藏 VelteFenSVipHintView - SVip 推广轮播浮层
     */
    public void hideSVipHint() {
        svipHintView.setVisibility(GONE);
    }

    /**
     * 隐藏 ResolutionTrialFinishGuideView - 试看结束推广页面
     */
    public void hideTrialFinishGuide() {
        finishGuideView.setVisibility(GONE);
    }

    /**
     * 隐藏 ResolutionTrialTipsView - 试看结束提示浮层
     */
    public void hideTrialFinishTips() {
        finishTipsView.setVisibility(GONE);
    }

    /**
     * 隐藏 ResolutionTrialTipsView - 试看开始提示浮层
     */
    public void hideTrialStartTips() {
        startTipsView.setVisibility(GONE);
    }

    /**
     * 停止 Loading
     */
    public void stopLoading() {
        // Delegates to the loading view's own hide; unlike the other hide methods, this one does
        // not change the loading view's visibility here.
        loadingView.hide();
    }

    /**
     * 恢复 Loading 动画
     */
    public void resumePlayLoading() {
        loadingView.resumeLoading();
    }

    /**
     * 展示 VelteFenGuideView - 云播产品介绍页面
     * @param guideText         介绍文案
     * @param guideImg          引导图片
     * @param buttonText        主按钮文字
     */
    public void showGardaDex(String guideText, String guideImg, String buttonText) {
        guideView.showGuide(guideText, guideImg, buttonText);
        guideView.setVisibility(VISIBLE);
    }

    public VelteFenGuideView getGardaDexView() {
        return guideView;
    }

    public VelteFenLoadingView getPlayLoadingView() {
        return loadingView;
    }

    public VelteFenSVipHintView getPlaySVipHintView() {
        return svipHintView;
    }

    /**
     * Returned as a plain View; the trial children are reached through their own getters.
     */
    public View getTrialContainer() {
        return trialContainer;
    }

    public ResolutionTrialFinishGuideView getTrialFinishGuideView() {
        return finishGuideView;
    }

    public ResolutionTrialTipsView getTrialFinishTipsView() {
        return finishTipsView;
    }

    public ResolutionTrialTipsView getTrialStartTipsView() {
        return startTipsView;
    }

    /**
     * 展示 VelteFenLoadingView - 缓冲显示页面
     * @param data      云播信息
     * @param listener  缓冲页面交互接口
     */
    public void showPlayLoading(VelteFenLoadingData data, VelteFenLoadingView.Listener listener) {
        // Data and listener are handed to the loading view before it becomes visible, so it is
        // never shown with the previous data.
        loadingView.show(data, listener);
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * 展示 VelteFenSVipHintView - SVip 轮播浮层
     * @param mainText  主文字
     * @param guideImg  图片
     */
    public void showSVipHint(String mainText, String guideImg) {
        svipHintView.showHint(mainText, guideImg);
        svipHintView.setVisibility(VISIBLE);
    }

    /**
     * 展示 ResolutionTrialFinishGuideView - 试看结束页面
     * @param guideText     推广主文案
     * @param cornerText    角标文案
     * @param imgUrl        引导图片
     */
    public void showTrialFinishGuide(String guideText, String cornerText, String imgUrl) {
        finishGuideView.getGuideText().setText(guideText);
        finishGuideView.getSVipConner().setText(cornerText);
        // A null or empty corner text hides the badge rather than showing it empty. The
        // manipulator passes null when no sales label applies.
        finishGuideView.getSVipConner().setVisibility(TextUtils.isEmpty(cornerText) ? GONE : VISIBLE);
        // Glide is started with the application context, so the request follows the application's
        // lifecycle instead of this view's Activity.
        GlideApp.with(AppContextHolder.getAppContext()).load(imgUrl).into(finishGuideView.getGuideImg());
        finishGuideView.setVisibility(VISIBLE);
    }

    /**
     * 展示 ResolutionTrialTipsView - 试看结束提示页面
     * @param text  主文案
     */
    public void showTrialFinishTips(String text) {
        finishTipsView.getTitle().setText(text);
        // The action button always gets the same fixed label; only the title changes between
        // calls.
        finishTipsView.getActionBtn().setText("开通SVIP");
        finishTipsView.setVisibility(VISIBLE);
    }

    /**
     * 展示 ResolutionTrialTipsView - 试看开始提示页面
     * @param text          主文案
     * @param disableDays   不看天数
     */
    public void showTrialStartTips(String text, int disableDays) {
        startTipsView.getTitle().setText(text);
        // disableDays fills the %d, so a value of 7 gives "7天内不再试看".
        startTipsView.getActionBtn().setText(String.format("%d天内不再试看", disableDays));
        startTipsView.setVisibility(VISIBLE);
    }
}
