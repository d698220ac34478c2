/*
 * Shows a scanning overlay: a full-width light bar sweeps down the screen, and a bold tip appears
 * centred on a square scan area and is removed after two seconds. The constructor builds every
 * child view. It then queries remote config for the title model and, if the first item has an
 * entry equal to the environment's entry value, shows that item's title and message below the
 * square. Both lines stay hidden otherwise. The ON_RESUME and ON_PAUSE lifecycle callbacks start
 * and stop an endlessly repeating animator whose updates move and fade the bar. The sweep starts
 * at topBarMargin, which is 0 until applyViewParams has run. onLayout places the text and the tip
 * relative to a centred square whose side is two thirds of the width.
 */
package com.alrivik.feature.study.main.effect;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.cms6.CmsQueryBuilder;
import app.keyboard.StatusBarHelper;

import com.bririlin.browser.R;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.qrcode.QRCodeTitleModel;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;

import app.scan.vmodel.ExtendedViewModelHub;

import java.util.Map;

import renneto.RenneToKeys;

import app.sysinfo.DimenUtil;

/**
 * Lint's ViewConstructor check expects the standard inflation constructors. This class only has
 * the (Context, hub) one, so it can only be created from code.
 */
@SuppressLint("ViewConstructor")
public class ScanEffect extends AbsFrameTabEffect implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Full-width strip, lightBarHeight tall, laid out at the top and moved only through
     * translationY. It stays GONE until the first resume.
     */
    private View lightBar;
    private TextView messageView;
    private TextView titleView;
    /**
     * Created on the first ON_RESUME and reused on later resumes; onInactive cancels it but keeps
     * the instance.
     */
    private ValueAnimator animator;
    /**
     * Recomputed on every layout; it holds the centred square that the title, message and tip are
     * placed against.
     */
    private RectF scanRect;
    /**
     * Top bar margin plus status bar height, in pixels; this is the Y where the sweep begins.
     */
    private int topBarMargin;
    private int lightBarHeight;
    private LinearLayout tipLayout;

    public ScanEffect(@NonNull Context context, ExtendedViewModelHub environment) {
        super(context, environment);
        toolSettingView.setEnabled(false);

        // ViewGroups skip onDraw by default; clearing this flag lets drawing callbacks run.
        setWillNotDraw(false);

        int size = ResourceUtil.sDensityDpi;
        int starSizeSmall = DimenUtil.dpToPx(6);

        lightBar = new View(context);
        lightBar.setVisibility(View.GONE);
        lightBar.setBackgroundDrawable(ResourceUtil.getDrawable("study_scan_light_bar_blue.png"));
        lightBarHeight = DimenUtil.dpToPx(60);
        scanRect = new RectF();
        // Added first, so FrameLayout draws it beneath the text and the tip.
        addView(lightBar);

        // 标题
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(ResourceUtil.getString(R.string.ScanEffect_b4b47a90));
        titleView.setLineSpacing(DimenUtil.dpToPx(10), 1.0f);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.setMarginStart(DimenUtil.dpToPx(20));
        titleParams.setMarginEnd(DimenUtil.dpToPx(20));
        titleView.setLayoutParams(titleParams);
        // Hidden until the config loop below finds a matching entry; the message view follows the
        // same rule.
        titleView.setVisibility(GONE);
        addView(titleView);

        // 副标题
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(ResourceUtil.getString(R.string.ScanEffect_c7c6464b));
        messageView.setLineSpacing(DimenUtil.dpToPx(10), 1.0f);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Secondary line in white at 60% alpha, so it reads as weaker than the title.
        messageView.setTextColor(ColorUtil.withAlpha(0.6f, 0xFFFFFFFF));
        messageView.setSingleLine();
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        messageParams.gravity = Gravity.CENTER_HORIZONTAL;
        messageParams.setMarginStart(DimenUtil.dpToPx(20));
        messageParams.setMarginEnd(DimenUtil.dpToPx(20));
        messageView.setLayoutParams(messageParams);
        messageView.setVisibility(GONE);
        addView(messageView);

        // Vertical stack of an icon, which stays GONE, and a bold shadowed headline; onLayout
        // centres it on the scan square.
        tipLayout = new LinearLayout(context);
        tipLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipLayout.setGravity(Gravity.CENTER_VERTICAL);
        tipLayout.setLayoutParams(layoutParams);
        {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(DimenUtil.dpToPx(72), DimenUtil.dpToPx(72)));
            int padding = DimenUtil.dpToPx(4);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageDrawable(ResourceUtil.getDrawable("home_camera_scan_tip.png"));
            imageView.setVisibility(GONE);
            tipLayout.addView(imageView);
            TextView textView = new TextView(context);
            textView.setText(ResourceUtil.getString(R.string.ScanEffect_9a423037));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(0xFFFFFFFF);
            textView.setGravity(Gravity.CENTER);
            textView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, ResourceUtil.getColorWithAlpha(0xFF000000, 0.3f));
            tipLayout.addView(textView);
        }
        addView(tipLayout);
        // The tip is only shown for the first 2000 ms; onLayout still calls layout on the removed
        // instance.
        postDelayed(() -> removeView(tipLayout), 2000);

        int textHeight = DimenUtil.dpToPx(2);
        // Entry value from the environment config, "default" when unset; it is matched against
        // each TitleData entry.
        String entry = environment.getConfig().getString(RenneToKeys.ENTRY, "default");
        CMSData cmsMultiData = new CmsQueryBuilder<>("camera_qrcode_title_msg",
                QRCodeTitleModel.class).query();
        // With no config data the constructor stops here, leaving both text views GONE with their
        // resource texts.
        if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().isEmpty()) {
            return;
        }
        // Only the first biz item is used. The loop breaks at the first matching entry, so later
        // duplicates are ignored.
        QRCodeTitleModel model = (QRCodeTitleModel) cmsMultiData.getBizDataList().get(0);
        // show the configured title and message for the current entry, if any
        for (QRCodeTitleModel.TitleData titleData : model.getKeyMap()) {
            if (TextUtils.equals(titleData.getEntry(), entry)) {
                titleView.setText(titleData.getTitle());
                messageView.setText(titleData.getMessage());
                titleView.setVisibility(VISIBLE);
                messageView.setVisibility(VISIBLE);
                break;
            }
        }
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        // The map must hold TOP_BAR_MARGIN, or unboxing a null Integer throws. Example: margin 120
        // plus status bar 72 gives 192.
        topBarMargin = params.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActive() {
        // Only the first resume creates the animator and makes the bar visible.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1.0f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(2800);
            animator.addUpdateListener(this);
            lightBar.setVisibility(VISIBLE);
        }
        animator.addUpdateListener(this);
        // Listeners are stripped on pause, so one is added again here. After a cancel, start()
        // runs again from progress 0.
        animator.start();
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        int startY = topBarMargin;
        int size = ResourceUtil.sDensityDpi;
        // Travel distance from the start Y to 100dp above the bottom. Example: height 2000, start
        // 192, 100dp = 300 px gives interval 1508; at progress 0.5 animY is 192 + 754 = 946.
        int interval = getMeasuredHeight() - DimenUtil.dpToPx(100) - startY;
        float animY = startY + (interval) * progress;
        lightBar.setTranslationY(animY);

        // fade in over the first 15%, fade out over the last 15%
        final float time = 0.15f;
        float alpha;
        if (progress > 0 && progress <= time) {
            alpha = progress / time;
        } else if (progress > time && progress <= (1 - time)) {
            alpha = 1;
        } else if (progress > (1 - time) && progress <= 1) {
            alpha = (1 - progress) / time;
        } else {
            alpha = 0;
        }
        lightBar.setAlpha(alpha);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onInactive() {
        if (animator != null) {
            animator.cancel();
            // Removing the listeners stops updates to lightBar while paused; onActive adds one
            // again before restarting.
            animator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: width 1080 and height 2000 give scanSize 720, x 180 and y 640, so the square is
        // 180,640 to 900,1360.
        int scanSize = getMeasuredWidth() * 2 / 3;
        int x = (getMeasuredWidth() - scanSize) / 2;
        int y = (getMeasuredHeight() - scanSize) / 2;
        scanRect.set(x, y, x + scanSize, y + scanSize);
        if (scanRect != null) {
            // The bar is always pinned at 0..lightBarHeight; its vertical place on screen comes
            // only from the translationY set in onAnimationUpdate.
            lightBar.layout(0, 0, getMeasuredWidth(), lightBarHeight);
            int size = ResourceUtil.sDensityDpi;
            // The title starts 16dp below the square and is 50dp tall; the message spans 40dp to
            // 90dp below it. Both keep the horizontal bounds from FrameLayout's pass.
            int marginTop = (int) scanRect.bottom + DimenUtil.dpToPx(16);
            titleView.layout(titleView.getLeft(), marginTop, titleView.getRight(), marginTop + DimenUtil.dpToPx(50));
            messageView.layout(messageView.getLeft(), (int) (scanRect.bottom + DimenUtil.dpToPx(40)),
                    messageView.getRight(), (int) (scanRect.bottom + DimenUtil.dpToPx(90)));
            // Square centre minus half the tip height. Example: top 640 + 360 = 1000; with a tip
            // 200 px tall, topTitle is 900.
            int topTitle = ((int) (scanRect.top + scanSize / 2)) - (tipLayout.getBottom() - tipLayout.getTop()) / 2;
            tipLayout.layout(tipLayout.getLeft(), topTitle, tipLayout.getRight(),
                    topTitle + tipLayout.getBottom() - tipLayout.getTop());
        }
    }
}
