/*
 * Supplies the base for video overlay panels that slide in from the left, right or bottom. The
 * base draws each panel's background according to that side. Subclasses give the focus target and
 * size, and the base uses those sizes in pixels to lay out the background. A rounded panel gets a
 * solid themed color with its inner corners rounded. Otherwise the panel gets a black gradient
 * with a 60dp fade strip on its inner edge. The background is built only when setShowFrom or
 * onThemeChanged runs.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.resource.ResourceUtil;

public abstract class AbstractVideoPanel extends FrameLayout {
    /**
     * This flag picks between the rounded solid background and the gradient background. The
     * one-argument constructor leaves it false.
     */
    protected boolean rounded;

    public AbstractVideoPanel(@NonNull Context context) {
        super(context);
    }

    public AbstractVideoPanel(@NonNull Context context, boolean rounded) {
        super(context);
        this.rounded = rounded;
    }

    public enum ShowFrom {
        Left, Right, Bottom
    }

    /**
     * Right is the default, so a panel whose setShowFrom is never called is treated as right-side
     * for size.
     */
    protected ShowFrom showFrom = ShowFrom.Right;

    private void updateBackground() {
        if (rounded) {
            float radius = ResourceUtil.getFloatDimen(24.0f);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(ResourceUtil.getColor("default_panel_white"));
            if (showFrom == ShowFrom.Left) {
                // The radii come in pairs for the top-left, top-right, bottom-right and
                // bottom-left corners. A left panel therefore rounds only its right-hand corners,
                // which face into the screen.
                gd.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
            } else if (showFrom == ShowFrom.Right) {
                gd.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
            } else if (showFrom == ShowFrom.Bottom) {
                gd.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            }
            setBackgroundDrawable(gd);
        } else {
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.RIGHT_LEFT;
            if (showFrom == ShowFrom.Bottom) {
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
            } else if (showFrom == ShowFrom.Left) {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            }
            // Layer 0 darkens the panel body from 0xe6 to 0x80 alpha. Layer 1 fades from 0x80 to
            // fully clear, and that is the soft edge.
            Drawable[] drawables = new Drawable[]{new GradientDrawable(orientation, new int[]{0xe6000000, 0x80000000}),
                    new GradientDrawable(orientation, new int[]{0x80000000, 0x00000000})};
            int panelWidth = getPanelWidthPx();
            int panelHeight = getPanelHeightPx();
            int shadowWidth = DimenUtil.dpToPx(60.0f);
            // For a right panel 280dp wide, layer 0 is inset 60dp from the left and covers the
            // outer 220dp. Layer 1 is inset 220dp from the right and covers the inner 60dp strip.
            // The other sides mirror this.
            int insertOneLeft = showFrom == ShowFrom.Right ? shadowWidth : 0;
            int insertOneTop = showFrom == ShowFrom.Bottom ? shadowWidth : 0;
            int insertOneRight = showFrom == ShowFrom.Left ? shadowWidth : 0;
            int insertTwoLeft = showFrom == ShowFrom.Left ? panelWidth - shadowWidth : 0;
            int insertTwoBottom = showFrom == ShowFrom.Bottom ? panelHeight - shadowWidth : 0;
            int insertTwoRight = showFrom == ShowFrom.Right ? panelWidth - shadowWidth : 0;
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            layerDrawable.setLayerInset(0, insertOneLeft, insertOneTop, insertOneRight, 0);
            layerDrawable.setLayerInset(1, insertTwoLeft, 0, insertTwoRight, insertTwoBottom);
            layerDrawable.setBounds(0, 0, panelWidth, panelHeight);
            setBackgroundDrawable(layerDrawable);
        }
    }

    private int getPanelHeightPx() {
        if (showFrom == ShowFrom.Bottom) {
            return getPanelHeight();
        } else {
            return ScreenMetrics.INSTANCE.getDeviceWidth();
        }
    }

    /**
     * A bottom panel measures its width from the device, since a subclass such as the feedback
     * panel returns MATCH_PARENT (a negative constant) there rather than pixels.
     */
    private int getPanelWidthPx() {
        if (showFrom == ShowFrom.Bottom) {
            return ScreenMetrics.INSTANCE.getDeviceWidth();
        } else {
            return getPanelWidth();
        }
    }

    public ShowFrom getShowFrom() {
        return showFrom;
    }

    /**
     * The background is rebuilt here so the themed panel color is looked up again.
     */
    public void onThemeChanged() {
        updateBackground();
    }

    public void setShowFrom(ShowFrom from) {
        // The field must be set before updateBackground, because every branch of the background
        // reads the new side.
        this.showFrom = from;
        requestPanelFocus();
        updateBackground();
    }

    public abstract void requestPanelFocus();

    public abstract int getPanelHeight();
    public abstract int getPanelWidth();
}
