/*
 * Builds the camera overlay for the paper-correct tab: a bold white tip centered in the frame and
 * a rounded, translucent guidance chip near the top. The tip appears on each resume, and a
 * main-thread Handler hides it three seconds later. Detaching clears that handler so no hide runs
 * after removal. Tapping the chip opens a web window at a URL that CMS can override and records a
 * sample-click stat. applyViewParams moves the chip below the top bar whenever the host supplies
 * new layout values.
 */
package com.alrivik.feature.study.main.homework;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.keyboard.StatusBarHelper;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;

import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;

import java.util.Map;

import app.sysinfo.DimenUtil;

import message.EventDispatcher;
import message.MessageIds;
import study.homework.stat.VisualStat;

public class PaperCorrectEffect extends AbsFrameTabEffect {

    /**
     * Only the tip-hide runnable is posted here, so removeCallbacksAndMessages(null) cancels
     * exactly that work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TextView guidanceView;
    /**
     * Created in a field initializer, which runs after super(...) returns, so getContext() already
     * returns the constructor's context.
     */
    private TextView tipView = new TextView(getContext());

    public PaperCorrectEffect(@NonNull Context context, ExtendedViewModelHub viewModelHub) {
        super(context, viewModelHub);

        tipView.setText(ResourceUtil.getString(R.string.PaperCorrectEffect_a7e60805));
        tipView.setTextColor(0xffffffff);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tipView.setTypeface(tipView.getTypeface(), Typeface.BOLD);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dpToPx(12f);
        lp.gravity = Gravity.CENTER;

        // Starts hidden; onEffectCreate shows it on resume.
        tipView.setVisibility(GONE);

        addView(tipView, lp);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x7f000000);
        bg.setCornerRadius(DimenUtil.dpToPx(8f));

        // setCompoundDrawables, unlike the intrinsic-bounds variant, draws only with explicit
        // bounds, so the help icon is sized here to 13 dp square.
        Drawable drawable = ResourceUtil.getDrawable("home_camera_help.png");
        drawable.setBounds(0, 0, DimenUtil.dpToPx(13f), DimenUtil.dpToPx(13f));

        guidanceView = new TextView(getContext());
        guidanceView.setBackground(bg);
        guidanceView.setGravity(Gravity.CENTER);
        // The label comes from the CMS key composition_guidance_tip and falls back to the built-in
        // default text.
        guidanceView.setText(CMSService.getInstance().getParamConfig("composition_guidance_tip", "开通会员, 免费使用"));
        guidanceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        guidanceView.setTextColor(0xffffffff);
        guidanceView.setCompoundDrawables(drawable, null, null, null);
        guidanceView.setCompoundDrawablePadding(DimenUtil.dpToPx(2f));
        guidanceView.setPadding(DimenUtil.dpToPx(10f), 0, DimenUtil.dpToPx(10f), 0);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Initial position is the status bar height plus 60 dp; applyViewParams later replaces it
        // with a margin based on the top bar.
        params.topMargin = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(60f);
        guidanceView.setLayoutParams(params);
        guidanceView.setOnClickListener(v -> {
            // The default is chosen on each tap, so a change to the dev setting applies on the
            // next tap.
            String defaultUrl = BrivaNixDevSettings.brivaNixPubEnvEnabled ?
                    "https://pre.web.example/blm/english-correct-118/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse#/guidance" :
                    "https://member.example/apps/qknow_member/routes/index?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Afull_screen%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7Cqk_enable_gesture%3Afalse&entry=encomdia&second_entry=camera&vip_bounce=1&biz_data={entrance:%22study%22}";
            // CMS "composition_guidance_url" takes priority. The default switches to the pre host
            // when brivaNixPubEnvEnabled is set.
            String guideUrl = CMSService.getInstance().getParamConfig("composition_guidance_url", defaultUrl);
            WebWindowParams bundle = new WebWindowParams();
            bundle.url = guideUrl;
            bundle.progressStyle = 1;
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, bundle);

            // Rotation is read from the screen-orientation view model at click time and sent with
            // the stat.
            VisualStat.trackSampleClick(NorsaNixID.PAPER_CORRECT, viewModelHub.getHost(), "default", "photo", StudyTopicTabManager.getRotationDegrees(viewModelHub.getViewModel(ScreenOrientationVModel.class)));
        });
        // addView without params uses the layout params already set on the chip above.
        addView(guidanceView);
    }

    /**
     * Opens the manual page in a web window. The CMS key composition_manual_url wins; otherwise
     * the pre or production host is chosen by brivaNixPubEnvEnabled.
     */
    private static void openManualPage(View view) {
        String defaultUrl = BrivaNixDevSettings.brivaNixPubEnvEnabled ?
                "https://pre.web.example/blm/english-correct-118/index#/manual" :
                "https://web.example/blm/english-correct-118/index#/manual";
        String manualUrl = CMSService.getInstance().getParamConfig("composition_manual_url", defaultUrl);
        WebWindowParams bundle = new WebWindowParams();
        bundle.url = manualUrl;
        bundle.progressStyle = 1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, bundle);
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guidanceView.getLayoutParams();
        // The map must hold TOP_BAR_MARGIN, or unboxing the null throws. Example: a margin of 100
        // px and a 60 px status bar give 160, and adding 14 dp at density 3 (42 px) gives
        // topMargin 202 px.
        int topMargin = params.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        int screenWidth = ResourceUtil.sScreenWidth;
        layoutParams.topMargin = topMargin + DimenUtil.dpToPx(14.0f);
        // Setting the params again requests a layout with the new margin.
        guidanceView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hide so the lambda does not touch tipView after the view leaves the
        // window.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Bound to ON_RESUME, so the tip reappears for three seconds after every resume, not only the
     * first one.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onEffectCreate() {
        tipView.setVisibility(VISIBLE);
        // Each resume drops any queued hide and posts a fresh 3000 ms hide.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(() -> tipView.setVisibility(GONE), 3000);
    }

}
