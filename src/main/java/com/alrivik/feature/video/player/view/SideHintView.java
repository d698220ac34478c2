/*
 * A vertical rounded panel showing a level, such as volume or brightness, through a bar that fills
 * from the bottom and an icon below it. The bar takes the remaining height above the 24dp icon.
 * setDrawables stores three icons, and setPercent forwards the value to the bar and picks one of
 * the stored icons by threshold. setDrawables should therefore be called before setPercent, or the
 * icon is set to null.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.sysinfo.DimenUtil;

public class SideHintView extends BaseSideHintView {
    private SimpleProgress progressBar;
    private ImageView iconView;
    private Drawable fullDrawable;
    private Drawable halfDrawable;
    private Drawable emptyDrawable;

    public SideHintView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(0, DimenUtil.dpToPx(15f), 0, DimenUtil.dpToPx(10f));
        // 进度条部分
        progressBar = new SimpleProgress(context);
        // 背景色弧度为 6dp
        int progressRadius = DimenUtil.dpToPx(6f);
        // 进度条的背景色
        GradientDrawable progressBackground = new GradientDrawable();
        progressBackground.setColor(0x1AFFFFFF);
        progressBackground.setCornerRadius(progressRadius);
        progressBar.setProgressBackgroundDrawable(progressBackground);
        // 进度条弧度为 4dp
        progressRadius = DimenUtil.dpToPx(4f);
        // 进度从底部开始，所以设置为裁剪
        GradientDrawable progressDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFF0000A3, 0xFF3334FF});
        progressDrawable.setCornerRadius(progressRadius);
        // Clipping from the bottom means the gradient is revealed upward as the level rises,
        // instead of being scaled.
        Drawable drawable = new ClipDrawable(progressDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        progressBar.setProgressDrawable(drawable);
        // A height of 0 with weight 1 lets the 14dp-wide bar fill all vertical space left after
        // the padding and icon.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dpToPx(14f), 0, 1.0f);
        params.bottomMargin = DimenUtil.dpToPx(8f);
        addView(progressBar, params);
        // 底部标志icon
        iconView = new ImageView(context);
        int iconSize = DimenUtil.dpToPx(24f);
        addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        // 整体背景弧度 12dp
        int radius = DimenUtil.dpToPx(12f);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(0xFA222222);
        backgroundDrawable.setCornerRadius(radius);
        setBackground(backgroundDrawable);
    }

    @Override
    public void setDrawables(Drawable drawableFull, Drawable drawableHalf, Drawable drawableEmpty, int value) {
        this.fullDrawable = drawableFull;
        this.halfDrawable = drawableHalf;
        this.emptyDrawable = drawableEmpty;
    }

    @Override
    public void setPercent(int percent) {
        progressBar.setPercent(percent);
        // Thresholds: 0 shows empty, values below 50 show half, and 50 or more shows full. For
        // example, 30 shows half and 50 shows full; negative values also show half.
        if (percent == 0) {
            iconView.setImageDrawable(emptyDrawable);
        } else if (percent < 50) {
            iconView.setImageDrawable(halfDrawable);
        } else {
            iconView.setImageDrawable(fullDrawable);
        }
    }
}
