/*
 * Draws a two-line option tile with a bold title over a smaller gray subtitle, laid out in a
 * fixed-size inner column. The tile paints its own rounded background, and when selected it adds a
 * border, a bottom-right corner mark and a subscript icon. onMeasure sizes these drawables, and
 * onDraw decides which ones to paint from the selected flag. onThemeChanged recolours them in
 * place, and setOnClickListener from SelectItemView is met by View's own method.
 */
package com.alrivik.feature.setting.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.util.DimenUtil;

import app.context2.ScreenInfo;
import density.DensityUtil;

public class UI4LargeSubtitleSelectItemView extends LinearLayout implements SelectItemView {
    private final TextView titleView;
    private final TextView subtitleView;
    private RoundRectDrawable background;
    private RoundRectDrawable borderDrawable;
    private RoundRectDrawable cornerMark;
    private Drawable subscriptDrawable;
    /**
     * This flag affects only drawing. When set, onDraw adds the border, the corner mark and the
     * subscript.
     */
    private boolean selected;
    private int strokeWidth;

    public UI4LargeSubtitleSelectItemView(@NonNull Context context) {
        // The default width is half of the screen width minus 75dp, with a height of 90dp. For
        // example, a 1080px-wide screen at density 3 gives (1080 - 225) / 2 = 427px.
        this(context, (ScreenInfo.displayMetrics.widthPixels - DensityUtil.dpToPx(75)) / 2, DensityUtil.dpToPx(90));
    }

    public UI4LargeSubtitleSelectItemView(@NonNull Context context, int width, int height) {
        super(context);
        int roundCorner = DimenUtil.dpToPx(12);
        background = new RoundRectDrawable(roundCorner, DimenUtil.getColor("default_button_gray"));
        strokeWidth = DimenUtil.dpToPx(2);
        borderDrawable = new RoundRectDrawable(roundCorner, DimenUtil.getColor("default_maintext_gray"), strokeWidth);
        int cornerMarkRadius = DimenUtil.dpToPx(12);
        // The eight radii alternate a rounded pair and a square pair, so only two corners of the
        // mark are rounded.
        cornerMark = new RoundRectDrawable(new float[]{cornerMarkRadius, cornerMarkRadius, 0, 0, cornerMarkRadius, cornerMarkRadius, 0, 0}, DimenUtil.getColor("default_maintext_gray"));
        subscriptDrawable = ResourceUtil.getSvgDrawable("selected_dialog_subscript.svg", "default_background_white", 320);

        // LinearLayout skips onDraw by default, and without this call neither the background nor
        // the selection marks would be painted.
        setWillNotDraw(false);

        LinearLayout selectView = new LinearLayout(context);
        // The inner column has the fixed width and height, so the tile measures around it and
        // those numbers set the tile's size.
        LayoutParams layoutParams = new LayoutParams(width, height);

        selectView.setOrientation(VERTICAL);
        addView(selectView, layoutParams);

        int padding = DensityUtil.dpToPx(16);
        selectView.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        LayoutParams layoutTitle = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setGravity(Gravity.START);
        titleView.setTextColor(DimenUtil.getColor("default_maintext_gray"));
        selectView.addView(titleView, layoutTitle);

        subtitleView = new TextView(context);
        LayoutParams layoutSubTitle = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        subtitleView.setGravity(Gravity.START);
        layoutSubTitle.topMargin = DensityUtil.dpToPx(3);
        subtitleView.setTextColor(DimenUtil.getColor("default_commentstext_gray"));
        selectView.addView(subtitleView, layoutSubTitle);

        setWillNotDraw(false);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Anti-aliasing is turned on before every draw so that the rounded edges are smooth.
        if (background.getPaint() != null) {
            background.getPaint().setAntiAlias(true);
        }
        if (borderDrawable.getPaint() != null) {
            borderDrawable.getPaint().setAntiAlias(true);
        }
        if (cornerMark.getPaint() != null) {
            cornerMark.getPaint().setAntiAlias(true);
        }
        // Everything painted in onDraw sits under the title and subtitle, because children are
        // drawn afterwards.
        background.draw(canvas);
        super.onDraw(canvas);
        if (selected) {
            borderDrawable.draw(canvas);
            cornerMark.draw(canvas);
            subscriptDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds are taken from the measured size, so the drawables follow whatever size the
        // parent finally gives the tile.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The border is inset by half a stroke so that the whole stroke stays inside the tile. For
        // example, a 2dp stroke at density 3 is 6px, which insets each edge by 3px.
        borderDrawable.setBounds(strokeWidth / 2, strokeWidth / 2, getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight() - strokeWidth / 2);
        cornerMark.setBounds(getMeasuredWidth() - DimenUtil.dpToPx(24), getMeasuredHeight() - DimenUtil.dpToPx(24), getMeasuredWidth(), getMeasuredHeight());
        // The subscript shares the corner mark's 24dp square at the bottom-right, so it is drawn
        // on top of that mark.
        subscriptDrawable.setBounds(getMeasuredWidth() - DimenUtil.dpToPx(24), getMeasuredHeight() - DimenUtil.dpToPx(24), getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onThemeChanged() {
        titleView.setTextColor(DimenUtil.getColor("default_maintext_gray"));
        subtitleView.setTextColor(DimenUtil.getColor("default_commentstext_gray"));
        // The existing drawables are recoloured through their paints, which keeps the bounds set
        // in onMeasure.
        if (background.getPaint() != null) {
            background.getPaint().setColor(DimenUtil.getColor("default_button_gray"));
        }
        if (borderDrawable.getPaint() != null) {
            borderDrawable.getPaint().setColor(DimenUtil.getColor("default_maintext_gray"));
        }
        if (cornerMark.getPaint() != null) {
            cornerMark.getPaint().setColor(DimenUtil.getColor("default_maintext_gray"));
        }
        // The subscript is loaded again so that its colour key is resolved under the new theme. It
        // takes the old bounds because only invalidate runs here and no new measure pass is
        // triggered.
        Drawable newSubscript = ResourceUtil.getSvgDrawable("selected_dialog_subscript.svg", "default_background_white", 320);
        newSubscript.setBounds(subscriptDrawable.getBounds());
        subscriptDrawable = newSubscript;
        invalidate();
    }

    @Override
    public void setData(@NonNull UI4ItemSelectListView.ItemData itemData) {
        // Only the title and subtitle are used from ItemData. Icon fields and the enabled flag
        // have no effect on this tile.
        titleView.setText(itemData.getTitle());
        subtitleView.setText(itemData.getSubtitle());
    }

    @Override
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        invalidate();
    }
}
