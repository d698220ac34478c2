/*
 * Camera overlay for the homework-correction tab, built on GridTipsEffect, with two labels: a
 * centered bold hint shown on each resume and hidden after a delay, and a rounded top guide pill
 * with a help icon. The pill stays hidden until a ConfigModel arrives through bindConfig, which
 * HomeworkCorrectTabManager wires to its config LiveData. Clicking the pill opens the configured
 * page in a web window and logs a click stat. applyViewParams moves the pill below the top bar,
 * and the main-thread handler is cleared on detach so no pending hide runs afterwards.
 */
package com.alrivik.feature.study.main.homework.correct;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.keyboard.StatusBarHelper;

import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;

import message.EventDispatcher;
import message.MessageIds;

import study.homework.stat.VisualStat;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.effect.GridTipsEffect;
import com.alrivik.feature.study.main.homework.model.ConfigModel;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

public class HomeworkCorrectEffect extends GridTipsEffect{
    private final ExtendedViewModelHub viewModel;
    private TextView tipsView;
    private TextView topGuideView;
    /**
     * Main-thread handler shared by the delayed hide posted on resume and the cleanup on detach.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HomeworkCorrectEffect(@NonNull Context context, ExtendedViewModelHub viewModel) {
        super(context,"",viewModel);
        this.viewModel = viewModel;
        tipsView = new TextView(getContext());
        tipsView.setTextColor(Color.WHITE);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        tipsView.setTypeface(tipsView.getTypeface(),Typeface.BOLD);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        int dimension = ResourceUtil.dimension;
        params.topMargin = DimenUtil.dp2px(12);
        params.gravity = Gravity.CENTER;
        // Starts hidden; onEffectCreate makes it visible.
        tipsView.setVisibility(GONE);
        addView(tipsView,params);

        GradientDrawable background = new GradientDrawable();
        background.setColor(0x7F000000);
        background.setCornerRadius(DimenUtil.dp2px(8));

        Drawable tipIcon = ResourceUtil.getDrawable("home_camera_help.png");
        tipIcon.setBounds(0,0,DimenUtil.dp2px(13),DimenUtil.dp2px(13));

        topGuideView = new TextView(getContext());
        topGuideView.setBackground(background);
        topGuideView.setGravity(Gravity.CENTER);
        // Stays hidden until applyConfig receives both a guide message and a page URL.
        topGuideView.setVisibility(GONE);
        topGuideView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        topGuideView.setTextColor(Color.WHITE);
        topGuideView.setCompoundDrawables(tipIcon,null,null,null);
        topGuideView.setCompoundDrawablePadding(DimenUtil.dp2px(2));
        topGuideView.setPadding(DimenUtil.dp2px(10),0,DimenUtil.dp2px(10),0);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,DimenUtil.dp2px(30));
        params1.gravity = Gravity.CENTER_HORIZONTAL;
        // Initial position only, the status bar height plus 60dp; each applyViewParams call
        // replaces this top margin.
        params1.topMargin = StatusBarHelper.getStatusBarHeight() + DimenUtil.dp2px(60);
        topGuideView.setLayoutParams(params1);
        addView(topGuideView);
    }

    /**
     * A null config changes nothing; an empty tips message keeps the label's current text rather
     * than clearing it.
     */
    private void applyConfig(ConfigModel configModel) {
        if (configModel == null) {
            return;
        }
        String message = configModel.getTipsMessage();
        if (!TextUtils.isEmpty(message)) {
            tipsView.setText(message);
        }
        String topGuideMessage = configModel.getTopGuideMessage();
        String topGuidePageUrl = configModel.getTopGuidePageUrl();
        // Both the message and the URL must be non-empty, otherwise the pill is hidden, so a later
        // config without a URL hides a pill that was shown earlier.
        if (!TextUtils.isEmpty(topGuideMessage) && !TextUtils.isEmpty(topGuidePageUrl)) {
            topGuideView.setText(topGuideMessage);
            topGuideView.setVisibility(VISIBLE);
            topGuideView.setOnClickListener(v -> {
                // The URL is read from the model again at click time and sent with OPEN_WEB_WINDOW
                // through EventDispatcher, followed by a sample-click stat carrying the screen
                // rotation.
                String url = configModel.getTopGuidePageUrl();
                WebWindowParams params = new WebWindowParams();
                params.channel = url;
                params.progressStyle = 1;
                EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW,0,0,params);
                VisualStat.trackSampleClick(NorsaNixID.PAPER_CORRECT,viewModel.getHost(),
                        "default","photo",
                        StudyTopicTabManager.getRotationDegrees(viewModel.getViewModel(ScreenOrientationVModel.class)));
            });
        } else {
            topGuideView.setVisibility(GONE);
        }
    }

    /**
     * Static entry used by the tab manager's LiveData observer to push each new config into this
     * view.
     */
    public static void bindConfig(HomeworkCorrectEffect effect, ConfigModel item) {
        effect.applyConfig(item);
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        FrameLayout.LayoutParams layoutParams =  (FrameLayout.LayoutParams) topGuideView.getLayoutParams();
        int dimension = ResourceUtil.dimension;
        // The map must contain TOP_BAR_MARGIN, because its Integer is unboxed here. Example: a 100
        // px margin, a 60 px status bar and 14dp at density 3 (42 px) give a top margin of 202 px.
        layoutParams.topMargin = params.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight() + DimenUtil.dp2px(14);
        topGuideView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending hide so it cannot fire after the view has left the window.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onEffectCreate() {
        // Runs on every resume, so the hint reappears each time and a new hide is posted; earlier
        // pending hides are not cancelled.
        tipsView.setVisibility(VISIBLE);
        // 提示文字经过3s消失
        mainHandler.postDelayed(() -> tipsView.setVisibility(GONE),3000);
    }
}
