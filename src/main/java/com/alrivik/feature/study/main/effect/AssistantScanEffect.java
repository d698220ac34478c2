/*
 * Draws a centred square scan frame over the camera view. Everything outside a rounded rectangle
 * is dimmed, one corner bitmap is drawn rotated at each of the four corners, and a light bar
 * sweeps up and down inside the frame. onLayout computes the frame rectangle and, from it, the
 * clip path, the corner matrices and the positions of the light bar, the material tip and the
 * short-lived title; onDraw and onAnimationUpdate only read that shared state. The sweep runs from
 * the ON_RESUME callback until ON_PAUSE, which strips every update listener, so resume adds this
 * listener back before starting. Both tips log an analytics event on tap; one opens a web window
 * and the other a help dialog.
 */
package com.alrivik.feature.study.main.effect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.keyboard.StatusBarHelper;

import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.camera.stat2.StatParams;

import app.study.ui.StudyHelpDialog;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;
import java.util.Map;

public class AssistantScanEffect extends AbsFrameTabEffect implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Pixels by which each corner bitmap is pushed outward past the frame edge; set to 2dp near
     * the end of the constructor.
     */
    private int cornerInset;
    /**
     * Rounded outline of the scan frame, rebuilt on every onLayout; onDraw clips it out so only
     * the area outside the frame is dimmed.
     */
    private Path clipPath;
    /**
     * The square frame in view coordinates. It has zero height until the first onLayout, and
     * onAnimationUpdate checks for that.
     */
    private RectF scanRect;

    /**
     * Eight values, an x and a y radius for each of the four corners, in the form
     * Path.addRoundRect takes.
     */
    private float[] cornerRadii;
    private int maskColor;

    /**
     * Each corner matrix maps the single top-left corner bitmap to one frame corner: first a
     * rotation of 0, 90, -90 or 180 degrees, then a translation.
     */
    private Matrix cornerMatrixTopLeft;
    private Matrix cornerMatrixBottomLeft;
    private Matrix cornerMatrixBottomRight;
    private Matrix cornerMatrixTopRight;

    /**
     * A 16dp square bitmap drawn as a top-left corner; the other three corners reuse it through
     * their matrices.
     */
    private Bitmap cornerBitmap;

    /**
     * Goes from 0 to 1 and back, one second each way, without end; each value sets the light bar's
     * vertical offset inside the frame.
     */
    private ValueAnimator scanAnimator;
    private int lightBarHeight;
    private View lightBar;

    private TextView titleView;
    private TextView helpTip;
    private TextView materialTip;

    public AssistantScanEffect(@NonNull Context context, ExtendedViewModelHub effectContext) {
        super(context, effectContext);
        // Lets onDraw run for this container, which the mask and corner drawing depend on.
        setWillNotDraw(false);
        toolSettingView.setVisibility(GONE);
        float corner = DimenUtil.dpToPx(6.0f);
        cornerRadii = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
        maskColor = Color.parseColor("#66000000");
        clipPath = new Path();
        cornerBitmap = ResourceUtil.getBitmap("study_camera_scan_left_top_conner.png",
                DimenUtil.dpToPx(16), DimenUtil.dpToPx(16), null, false, true);

        lightBar = new View(context);
        lightBar.setBackgroundDrawable(ResourceUtil.getDrawable("study_scan_light_bar.png"));
        scanAnimator = ValueAnimator.ofFloat(0, 1);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setDuration(1000);
        scanAnimator.addUpdateListener(this);

        lightBarHeight = DimenUtil.dpToPx(4);
        scanRect = new RectF();
        cornerMatrixTopLeft = new Matrix();
        cornerMatrixBottomLeft = new Matrix();
        cornerMatrixBottomRight = new Matrix();
        cornerMatrixTopRight = new Matrix();
        // Added without layout params because onLayout sets its bounds directly from the frame.
        addView(lightBar);

        materialTip = new TextView(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0x7F000000);
        gradientDrawable.setCornerRadius(DimenUtil.dpToPx(8.0f));
        materialTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        materialTip.setTextColor(Color.WHITE);
        materialTip.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10), 0);
        materialTip.setBackground(gradientDrawable);
        materialTip.setGravity(Gravity.CENTER);
        materialTip.setText(ResourceUtil.getString(R.string.AssistantScanEffect_19cc95c2));
        Drawable rightDrawable = ResourceUtil.getDrawable("home_camera_right_indicator.png");
        rightDrawable.setBounds(0, 0, DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
        materialTip.setCompoundDrawables(null, null, rightDrawable, null);
        // Only the 30dp height and the horizontal centring come from these params; onLayout
        // overrides the vertical position and puts the tip 16dp below the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        materialTip.setLayoutParams(layoutParams);
        // A tap builds stat params from the current sub tab and the host window config, logs a
        // click event, then asks the event dispatcher to open a web window on a fixed channel
        // page.
        materialTip.setOnClickListener(v -> {
            NorsaNixID subTabID = effectContext.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
            StudyCameraWindowConfig config = effectContext.getHost();
            HashMap<String, String> params = StatParams.buildParams(subTabID, config);
            StatAgent.onEvent(StatEvent.createWithCategory("page_visual_camera", "texthome_click",
                    SpmUtils.joinWithDots("visual", "camera", "tab", "question_search_textbook"), "visual"), params);
            WebWindowParams windowParams = new WebWindowParams();
            windowParams.channel = "https://course.example/page/education_material_home?uc_param_str=frkpprveutlo&uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cnull&searchPage=1";
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams);
        });
        addView(materialTip);

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0x7F000000);
        gradientDrawable.setCornerRadius(DimenUtil.dpToPx(8.0f));
        helpTip = new TextView(context);
        helpTip.setBackground(gradientDrawable);
        helpTip.setGravity(Gravity.CENTER);
        helpTip.setText(ResourceUtil.getString(R.string.AssistantScanEffect_1c458d8f));
        helpTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        helpTip.setTextColor(Color.WHITE);
        Drawable drawable = ResourceUtil.getDrawable("home_camera_help.png");
        drawable.setBounds(0, 0, DimenUtil.dpToPx(13), DimenUtil.dpToPx(13));
        helpTip.setCompoundDrawables(drawable, null, null, null);
        helpTip.setCompoundDrawablePadding(DimenUtil.dpToPx(2));
        helpTip.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10), 0);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Starting margin only. applyViewParams replaces it with one based on the top bar once
        // that margin is known.
        layoutParams.topMargin = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(50);
        helpTip.setLayoutParams(layoutParams);
        // A tap logs a guide-click event with the same kind of params, then shows the study help
        // dialog.
        helpTip.setOnClickListener(v -> {
            NorsaNixID subTabID = effectContext.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
            StudyCameraWindowConfig config = effectContext.getHost();
            HashMap<String, String> params = StatParams.buildParams(subTabID, config);
            StatAgent.onEvent(StatEvent.createWithCategory("page_visual_camera", "guide_click",
                    SpmUtils.joinWithDots("visual", "camera", "tab", "question_search_textbook"), "visual"), params);
            StudyHelpDialog dialog = new StudyHelpDialog(getContext());
            dialog.show();
        });
        addView(helpTip);

        titleView = new TextView(context);
        titleView.setText(ResourceUtil.getString(R.string.AssistantScanEffect_8b29a127));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setTextColor(Color.WHITE);
        // A soft black shadow at 30% alpha keeps the white title readable over a bright camera
        // image.
        titleView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, ResourceUtil.getColorWithAlpha(Color.BLACK, 0.3f));
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setLayoutParams(layoutParams);
        addView(titleView);
        // The title is shown for two seconds after construction, then removed from the view.
        postDelayed(() -> {
            removeView(titleView);
        }, 2000);

        cornerInset = DimenUtil.dpToPx(2.0f);

        // Margins that are already known are applied at once, so the help tip does not stay at its
        // constructor margin until the next applyViewParams call.
        applyDefaultViewParams();
    }

    /**
     * Lays the views out with the bar margins the parent layout already handed over, if any; later
     * ones come through applyViewParams.
     */
    private void applyDefaultViewParams() {
        Map<Object, Integer> params = getViewParamsMap();
        // All three bar margins must be present. If any is missing nothing happens here, and the
        // help tip keeps its constructor margin.
        if (params != null && params.containsKey("TOP_BAR_MARGIN") && params.containsKey("TAB_BAR_MARGIN")
                && params.containsKey("BOTTOM_BAR_MARGIN")) {
            applyViewParams(params);
        }
    }

    /**
     * Adds to the current top margin instead of setting it, so calls add up: a margin of 100
     * shifted twice by 10 becomes 120. A later applyViewParams overwrites the result.
     */
    public void shiftHelpTip(int topMargin) {
        if (helpTip != null && helpTip.getLayoutParams() != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) helpTip.getLayoutParams();
            params.topMargin += topMargin;
            helpTip.setLayoutParams(params);
        }
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        // The map must hold TOP_BAR_MARGIN; a missing key unboxes null below and throws.
        Integer topMargin = params.get("TOP_BAR_MARGIN");
        FrameLayout.LayoutParams params1 = (LayoutParams) helpTip.getLayoutParams();
        // Status bar plus top bar plus 12dp. This replaces any earlier margin, including offsets
        // added by shiftHelpTip.
        params1.topMargin = StatusBarHelper.getStatusBarHeight() + topMargin + DimenUtil.dpToPx(12);
        helpTip.setLayoutParams(params1);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActive() {
        // onInactive removes every update listener, so this one has to be registered again before
        // the sweep restarts.
        scanAnimator.addUpdateListener(this);
        scanAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Before the first layout the frame is empty, so the bar is not moved.
        if (scanRect.height() == 0) {
            return;
        }
        // The bar travels the frame height minus its own height, so it stays inside the frame.
        // Example: a 720px frame and a 4px bar give 716px of travel; a value of 0.5 puts the bar
        // 358px below the frame top.
        float height = (scanRect.height() - lightBarHeight) * (Float) animation.getAnimatedValue();
        lightBar.setTranslationY(height);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new configuration means a new size. The path is rebuilt in the next onLayout; until
        // then an empty path clips nothing away, so the mask covers the whole view.
        if (clipPath != null) {
            clipPath.reset();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dim everything outside the scan frame, then draw its four corners
        canvas.save();
        // DIFFERENCE takes the frame out of the clip, so drawColor fills only the outside. save
        // and restore stop that clip from cutting off the corner bitmaps drawn next.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.restore();
        canvas.drawBitmap(cornerBitmap, cornerMatrixTopLeft, null);
        canvas.drawBitmap(cornerBitmap, cornerMatrixTopRight, null);
        canvas.drawBitmap(cornerBitmap, cornerMatrixBottomLeft, null);
        canvas.drawBitmap(cornerBitmap, cornerMatrixBottomRight, null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onInactive() {
        // Stops the sweep and drops its listeners; onActive adds the listener back on the next
        // resume.
        scanAnimator.cancel();
        scanAnimator.removeAllUpdateListeners();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The side is two thirds of the smaller view dimension, with that dimension capped at
        // 360dp first. Example: a 1080x2000 view at 3x density gives min(1080, 1080) = 1080, so
        // the side is 720.
        int rectWidth = (int) Math.min(Math.min(width, height), ResourceUtil.convertDipToPixels(360)) * 2 / 3;
        // Centres the frame: (1080 - 720) / 2 = 180 from the left and (2000 - 720) / 2 = 640 from
        // the top.
        int scanLeft = (width - rectWidth) / 2;
        int scanTop = (height - rectWidth) / 2;
        scanRect.set(scanLeft, scanTop, scanLeft + rectWidth, scanTop + rectWidth);
        // The clip path and the matrices are rebuilt from scratch on each layout; otherwise
        // rotations and translations would pile up across layouts.
        clipPath.reset();
        clipPath.addRoundRect(scanRect, cornerRadii, Path.Direction.CW);
        cornerMatrixTopLeft.reset();
        cornerMatrixTopRight.reset();
        cornerMatrixBottomLeft.reset();
        cornerMatrixBottomRight.reset();
        cornerMatrixTopLeft.postTranslate(scanRect.left - cornerInset, scanRect.top - cornerInset);
        // Rotating about the bitmap origin swings the corner shape into the quadrant that points
        // back into the frame. Translating that origin 2dp outside each frame corner then lines
        // the bitmap's outer edges up just beyond the frame.
        cornerMatrixTopRight.postRotate(90);
        cornerMatrixTopRight.postTranslate(scanRect.right + cornerInset, scanRect.top - cornerInset);
        cornerMatrixBottomLeft.postRotate(-90);
        cornerMatrixBottomLeft.postTranslate(scanRect.left - cornerInset, scanRect.bottom + cornerInset);
        cornerMatrixBottomRight.postRotate(180);
        cornerMatrixBottomRight.postTranslate(scanRect.right + cornerInset, scanRect.bottom + cornerInset);
        if (scanRect != null) {
            // The light bar is inset 8dp from each side and sits at the frame top, 4dp tall; the
            // animation then moves it only through translationY.
            lightBar.layout(
                    (int) (scanRect.left + ResourceUtil.convertDipToPixels(8)),
                    (int) scanRect.top,
                    (int) (scanRect.right - ResourceUtil.convertDipToPixels(8)),
                    (int) (scanRect.top + lightBarHeight)
            );
            int top = (int) scanRect.bottom + DimenUtil.dpToPx(16);
            // Keeps the left and right edges that the superclass layout gave from the centring
            // gravity, and replaces only the vertical span: from 16dp below the frame to 30dp
            // lower.
            materialTip.layout(
                    materialTip.getLeft(),
                    top,
                    materialTip.getRight(),
                    top + DimenUtil.dpToPx(30)
            );
            int halfHeight = rectWidth / 2;
            // Centres the title on the frame: the frame top plus half the side, minus half the
            // title height. Example: top 640 and side 720 give a centre of 1000; a 90px title then
            // starts at 955.
            top = (int) (scanRect.top + halfHeight) - (titleView.getBottom() - titleView.getTop()) / 2;
            titleView.layout(
                    titleView.getLeft(),
                    top,
                    titleView.getRight(),
                    top + (titleView.getBottom() - titleView.getTop())
            );
        }
    }


}
