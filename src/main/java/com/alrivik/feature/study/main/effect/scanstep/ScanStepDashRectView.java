/*
 * Crop overlay that dims everything outside a rounded clip rectangle, strokes the rectangle in
 * white, can draw a divider through its middle, and places hint text 20dp below it. bindConfig
 * must run before the first measure and draw, because onMeasure and onDraw read config without a
 * null check. onMeasure derives clipRect from the config, onLayout rebuilds the rounded clipPath
 * from it, and onDraw masks with that path.
 */
package com.alrivik.feature.study.main.effect.scanstep;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.keyboard.StatusBarHelper;

import app.context2.Logger2;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.ui.resource.ResourceUtil;

import app.scan.step.ScanStepClipListener;

import java.util.Map;

/**
 * 带虚线框，蒙层的裁剪视图
 */
public abstract class ScanStepDashRectView extends FrameLayout implements ScanStep, ScanStepClipListener {

    private static final int cornerRadius = DimenUtil.dpToPxInt(12.0f);
    protected final Paint paint = new Paint();
    protected final TextView textView;
    protected final RectF clipRect;
    protected final int maskColor;
    private ScanStepViewConfig config;
    private final ScanStepContext context;


    public ScanStepDashRectView(ScanStepContext context, final int canvasWidth, final int canvasHeight) {
        super(context.context);
        this.context = context;
        textView = new TextView(context.context);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        addView(textView, new LayoutParams(-1, -2));
        // A 1x1 placeholder until onMeasure sets the real rectangle.
        clipRect = new RectF(0, 0, 1, 1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ResourceUtil.dpToPx(2.0f));
        paint.setColor(Color.WHITE);
        // 0.3*255 = 76.5, which truncates to alpha 76.
        maskColor = Color.argb((int) (0.3f * 255), 0, 0, 0);
        // ViewGroups skip onDraw by default, and clearing this flag lets the mask and border be
        // drawn.
        setWillNotDraw(false);
        clipPath = new Path();
    }

    @Override
    public void onEffectConfigChanged(Map<Object, Integer> state) {
        // The map must hold an Integer for TOP_BAR_MARGIN, because unboxing a missing value
        // throws. Top padding becomes that margin plus the status bar height and is read by the
        // next onMeasure.
        int topMargin = state.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        if (config != null) {
            if (config.padding[1] != topMargin) {
                config.padding[1] = topMargin;
            }
        }
    }

    @Override
    public void onEffectConfigRemoved(Map<Object, Integer> state) {

    }

    @Override
    public RectF getClipRect() {
        return clipRect;
    }

    @Override
    public int getShowHeight() {
        return (int) clipRect.height();
    }

    @Override
    public int getShowWidth() {
        return (int) clipRect.width();
    }

    @Override
    public void getLocation(int[] location) {
        // Offsets the window position by the clip rectangle's top-left, so callers get the crop
        // area's position, matching getShowWidth and getShowHeight, which return its size
        // truncated to int.
        getLocationInWindow(location);
        location[0] += clipRect.left;
        location[1] += clipRect.top;
    }

    @Override
    public LicenseType.ScanStepConfig getStepConfig() {
        return context.stepConfig;
    }

    @Override
    public void onStepShown(int tabId) {

    }

    public void bindConfig(ScanStepViewConfig config) {
        this.config = config;
        if (TextUtils.isEmpty(this.config.text)) {
            textView.setVisibility(INVISIBLE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(this.config.text);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (clipPath != null) {
            clipPath.reset();
        }
    }

    private final RectF tempRect = new RectF();

    /**
     * left and top are fractions of clipRect measured from its top-left; point and bottom are
     * width and height fractions added to that corner, not absolute edges. With clipRect
     * (100,200,500,600) and 0.25, 0.5, 0.5, 0.25, the whole bitmap is scaled into
     * (200,400,400,500). tempRect is reused to avoid allocating while drawing.
     */
    protected void drawBitmapInRect(Canvas canvas, Bitmap bitmap, float left, float top, float point, float bottom) {
        tempRect.left = left * clipRect.width() + clipRect.left;
        tempRect.top = top * clipRect.height() + clipRect.top;
        tempRect.right = point * clipRect.width() + tempRect.left;
        tempRect.bottom = bottom * clipRect.height() + tempRect.top;
        canvas.drawBitmap(bitmap, null, tempRect, null);
        tempRect.set(0, 0, 0, 0);
    }

    protected final Path clipPath;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // DIFFERENCE clips to everything outside the rounded rectangle, so drawColor dims only the
        // surroundings; restore lifts the clip before the border is stroked.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.restore();
        final RectF clipRect = this.clipRect;
        canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, paint);
        if (config.hasDivider) {
            float offset = ResourceUtil.dpToPx(24.0f);
            canvas.drawLine(clipRect.left + offset, clipRect.top + clipRect.height() / 2.0f, clipRect.right - offset, clipRect.top + clipRect.height() / 2.0f, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int offset = (int) (clipRect.bottom + ResourceUtil.dpToPx(20.0f));
        textView.layout(left, offset, right, offset + textView.getMeasuredHeight());
        // Each layout pass rebuilds the path from the current clip rectangle.
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (config.scaleType == ScaleType.FIX_X_SCALE_Y) {
            //优先适配宽度
            float clipWidth = getMeasuredWidth() - config.padding[0] - config.padding[2];
            float clipHeight = clipWidth / config.ratio;
            // Example: a 1080x2000 view with padding 40,200,40,100 and ratio 1.5 gives width 1000
            // and height 666.7, and top = (2000-300-666.7)/2+200 = 716.7, centring the rectangle
            // between the top and bottom padding.
            float clipTop = (getMeasuredHeight() - config.padding[1] - config.padding[3] - clipHeight) / 2 + config.padding[1];
            float clipLeft = config.padding[0];
            clipRect.set(clipLeft, clipTop, clipLeft + clipWidth, clipTop + clipHeight);
        } else if (config.scaleType == ScaleType.FIX_XY) {
            // The top edge is placed at padding[1]+padding[3] and the bottom at the measured
            // height minus padding[3].
            clipRect.set(config.padding[0], config.padding[1] + config.padding[3], getMeasuredWidth() - config.padding[2], getMeasuredHeight() - config.padding[3]);
        } else {
            // Reached only when scaleType is null, since the enum has two values; clipRect keeps
            // its previous value.
            Logger2.e("not support now , impl by yourself");
        }

    }

    public enum ScaleType {
        FIX_X_SCALE_Y,
        FIX_XY
    }

    public static class ScanStepViewConfig {
        public ScaleType scaleType = ScaleType.FIX_X_SCALE_Y; //缩放类型
        public float ratio = 1.0f; //宽高比
        /**
         * Order is left, top, right, bottom, as read in onMeasure; onEffectConfigChanged
         * overwrites the top entry.
         */
        public final float[] padding = {0, 0, 0, 0};//距离四边padding
        public String text; //提示文
        public boolean hasDivider;//是否有分割线
    }
}
