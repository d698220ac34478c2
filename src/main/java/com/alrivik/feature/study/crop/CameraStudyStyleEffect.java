/*
 * Draws the camera tab's framing overlay: a 2dp translucent white rounded rectangle centred below
 * the tab bar and status bar, with a focus icon and the tab label centred over it. The top offset
 * is the tab bar margin plus the status bar height, and applyBarMargins refreshes it.
 * updateClipRect sizes the rectangle, wide and short by default or narrow and tall while the
 * orientation model holds a non-zero angle, and it runs after each layout and on each orientation
 * change. bindSession registers the orientation observer with observeForever, and window attach
 * and detach add and remove it.
 */
package com.alrivik.feature.study.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.keyboard.StatusBarHelper;
import app.sysinfo.DimenUtil;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;

import com.alrivik.feature.study.home.HomeCameraTabLayer;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.main.tab.StudyTabView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

public class CameraStudyStyleEffect extends CameraFrameLayout implements StudyTabView  {

    /**
     * Rectangle drawn in onDraw; updateClipRect recomputes it in place.
     */
    private RectF clipRect = new RectF();
    /**
     * Height reserved for the tab bar and status bar; used as top padding and to push the
     * rectangle's centre down.
     */
    private int topOffset = 0;
    private final FrameLayout focusContainer;
    private int cornerRadius;
    private int strokeWidth;
    private Paint strokePaint;
    /**
     * True while the orientation model holds a non-null, non-zero angle; it selects the narrow,
     * tall rectangle.
     */
    private boolean isHighlighted = false;
    /**
     * Kept together with the observer so rebinding and detach remove exactly the observer that was
     * added.
     */
    private LiveData<Integer> orientationData;
    private Observer<Integer> orientationObserver;

    public CameraStudyStyleEffect(@NonNull Context context,String tabText) {
        super(context);
        // A FrameLayout skips onDraw by default; this enables it so the rectangle is drawn.
        setWillNotDraw(false);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#99FFFFFF"));
        paint.setStrokeWidth(1);

        topOffset = HomeCameraTabLayer.getTabBarMargin(context) + StatusBarHelper.getStatusBarHeight();

        // Top padding keeps children below the bars, so gravity CENTER centres the focus container
        // in the area that remains.
        setPadding(0, topOffset, 0, 0);
        focusContainer = new FrameLayout(context);
        // Fixed 131dp tall, with width wrapping its children: the icon is centred and the label is
        // pinned to the bottom.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(131));
        layoutParams.gravity = Gravity.CENTER;
        addView(focusContainer, layoutParams);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ResourceUtil.getDrawable("ic_camera_focus.png"));
        LayoutParams params = new LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
        params.gravity = Gravity.CENTER;
        focusContainer.addView(imageView, params);
        TextView styleTextView = new TextView(getContext());
        styleTextView.setText(tabText);
        styleTextView.getPaint().setFakeBoldText(true);
        styleTextView.setGravity(Gravity.CENTER);
        styleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        styleTextView.setTextColor(Color.WHITE);
        styleTextView.setShadowLayer(DimenUtil.dp(2), 0, 0, ResourceUtil.getColorWithAlpha(Color.BLACK, .3f));
        LayoutParams styleTextViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        styleTextViewLayoutParams.gravity = Gravity.BOTTOM;
        focusContainer.addView(styleTextView, styleTextViewLayoutParams);
        cornerRadius = DimenUtil.dp(12);
        strokeWidth = DimenUtil.dp(2);
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#99ffffff"));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> marginConfig) {
        super.applyBarMargins(marginConfig);
        int temp = marginConfig.get("TOP_BAR_MARGIN");
        int statusBarHeight = StatusBarHelper.getStatusBarHeight();
        // TOP_BAR_MARGIN must be in the map, because a missing entry unboxes null and throws
        // NullPointerException.
        topOffset = marginConfig.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        // setPadding requests a layout when the value changes, and onLayout then recomputes the
        // rectangle.
        setPadding(0, topOffset, 0, 0);
    }

    protected void updateClipRect() {
        if (this.isHighlighted) {
            // Example with width 1080, height 2000, topOffset 200 and 60dp = 180px: the width is
            // 432, the height is 2000-200-360 = 1440, left is 324 and top is (2000-1440+200)/2 =
            // 380. That leaves 180px above and below the rectangle within the area under
            // topOffset.
            int measuredWidth = (int) (getMeasuredWidth() * 0.4);
            int measuredHeight = getMeasuredHeight() - topOffset - DimenUtil.dp(60) * 2;

            int left = (getMeasuredWidth() - measuredWidth) / 2;
            int top = (getMeasuredHeight() - measuredHeight + topOffset) / 2;
            clipRect.set(left, top, left + measuredWidth, top + measuredHeight);
        } else {
            // Same sizes with 20dp = 60px and 166dp = 498px: the width is 960, left is 60 and top
            // is (2000-498+200)/2 = 851, again centred below topOffset.
            int measuredWidth = getMeasuredWidth() - DimenUtil.dp(20) * 2;
            int measuredHeight = DimenUtil.dp(166);

            int left = (getMeasuredWidth() - measuredWidth) / 2;
            int top = (getMeasuredHeight() - measuredHeight + topOffset) / 2;
            clipRect.set(left, top, left + measuredWidth, top + measuredHeight);
        }
    }

    @Override
    public void bindSession(ExtendedViewModelHub hub) {
        ScreenOrientationVModel orientationVModel = hub.getViewModel(ScreenOrientationVModel.class);
        orientationVModel.attachPortraitView(focusContainer);
        ScreenOrientationVModel orientationModel = hub.getViewModel(ScreenOrientationVModel.class);
        // The orientation observer is registered with observeForever, removed on detach and added
        // again on attach. Any non-zero or null-free angle switches to the highlighted frame. The
        // redraw is posted because the callback thread is not known here.
        if (orientationData != null) {
            orientationData.removeObserver(orientationObserver);
        }
        orientationData = hub.getViewModel(ScreenOrientationVModel.class).getOrientation();
        // The emitted value is ignored; the angle is read back from the model's current value.
        orientationObserver = orientation->{
            Integer angle = orientationModel.getOrientation().getValue();
            isHighlighted = angle != null && angle != 0;
            updateClipRect();
            CameraStudyStyleEffect.this.postInvalidate();
        };
        orientationData.observeForever(orientationObserver);
    }

    @Nullable
    @Override
    public RectF getClipRect() {
        // Returns null here; clipRect is used only for this view's own drawing.
        return null;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (orientationData != null) {
            // Registering an observer that is already on observeForever is a no-op in LiveData, so
            // a bind made while attached is not doubled.
            orientationData.observeForever(orientationObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (orientationData != null) {
            orientationData.removeObserver(orientationObserver);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs before children are drawn, so the icon and label appear over the frame line.
        canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, strokePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super so the measured sizes from this pass size the rectangle.
        updateClipRect();
    }
}
