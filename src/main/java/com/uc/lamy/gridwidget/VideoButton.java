/*
 * Draws a play button: a rounded background shape filled with the color constant_black50, with a
 * play icon centered over it. Either constructor sets width, height and iconSize, then calls
 * buildViews and applyStyle in that order. applyStyle styles the views that buildViews creates, so
 * the order cannot be swapped. setIconDrawable can later replace the icon image.
 */
package com.uc.lamy.gridwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.image.ResourceUtils;

public class VideoButton extends FrameLayout{

    private ImageView backgroundView;
    private ImageView playIcon;

    private int height;
    private int width;
    private int iconSize;

    /**
     * The sizes are in pixels; width and height size the background, and iconSize is the square
     * icon's side.
     */
    public VideoButton(Context context, int width, int height, int iconSize) {
        super(context);
        this.width = width;
        this.height = height;
        this.iconSize = iconSize;

        buildViews();
        applyStyle();
    }

    /**
     * Defaults to a 28 by 24 dp background with a 10 dp icon.
     */
    public VideoButton(Context context) {
        super(context);
        width = ResourceUtils.dipToPx(28);
        height = ResourceUtils.dipToPx(24);
        iconSize = ResourceUtils.dipToPx(10);
        buildViews();
        applyStyle();
    }

    /**
     * The background is added before the icon, so the icon draws on top. Both are centered, so a
     * smaller icon sits in the middle of the background.
     */
    private void buildViews() {
        backgroundView = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        addView(backgroundView, lp);

        playIcon = new ImageView(getContext());

        LayoutParams ilp = new LayoutParams(iconSize, iconSize);
        ilp.gravity = Gravity.CENTER;

        addView(playIcon, ilp);
    }

    private void applyStyle() {
        View background = backgroundView;
        int topLeftRadius = ResourceUtils.dipToPx(14);
        int topRightRadius = ResourceUtils.dipToPx(14);
        int bottomRightRadius = ResourceUtils.dipToPx(14);
        int bottomLeftRadius = ResourceUtils.dipToPx(14);
        int color = ResourceUtils.getColorByName("constant_black50");
        // RoundRectShape reads four x,y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left. Here all eight values are 14dp.
        float[] radii = new float[8];
        radii[1] = radii[0] = topLeftRadius;
        radii[3] = radii[2] = topRightRadius;
        radii[5] = radii[4] = bottomRightRadius;
        radii[7] = radii[6] = bottomLeftRadius;
        // A null inset and null inner radii leave no hole, so the shape is filled solid.
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(shape);
        drawable.getPaint().setColor(color);
        background.setBackgroundDrawable(drawable);

        playIcon.setImageDrawable(ResourceUtils.getDrawableByName("edit_video_play"));
    }

    /**
     * Only the icon image changes; the background shape and the icon size stay as they are.
     */
    public void setIconDrawable(Drawable drawable) {
        playIcon.setImageDrawable(drawable);
    }

}
