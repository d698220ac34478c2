/*
 * Rounded, faintly tinted pill with two icon buttons, add then close, laid out left to right in
 * creation order. Both buttons send clicks to this view's onClick, which forwards them to an
 * optional OnActionListener, so clicks do nothing until a listener is set. setAdded switches the
 * add icon between its two images. onThemeChanged rebuilds the background from the current theme
 * color.
 */
package com.alrivik.ui.widget.titlebar.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class RightTopActionBar extends LinearLayout implements ThemeChangeListener, View.OnClickListener {
    private ImageView addButton;
    private ImageView closeButton;
    private OnActionListener actionListener;

    public RightTopActionBar(Context context) {
        super(context);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        addButton = createIconView("actionbar_navi_add.svg");
        closeButton = createIconView("actionbar_close.svg");
        // Sets the background once during construction, and a later theme switch needs another
        // call.
        onThemeChanged();
    }

    private ImageView createIconView(String svgName) {
        ImageView iconView = new ImageView(getContext());
        iconView.setImageDrawable(ResourceUtil.getDrawable(svgName));
        int size = DimenUtil.dpToPx(36.0F);
        int padding = DimenUtil.dpToPx(4.0F);
        int paddingX = DimenUtil.dpToPx(6.0F);
        addView(iconView, new LinearLayout.LayoutParams(size, size));
        // With 6dp side padding and 4dp top and bottom padding, the 36dp square leaves the image a
        // 24dp by 28dp area.
        iconView.setPadding(paddingX, padding, paddingX, padding);
        iconView.setOnClickListener(this);
        return iconView;
    }

    public void setAdded(Boolean added) {
        if (addButton == null) {
            return;
        }
        if (added) {
            addButton.setImageDrawable(ResourceUtil.getDrawable("actionbar_navi_added.svg"));
        } else {
            addButton.setImageDrawable(ResourceUtil.getDrawable("actionbar_navi_add.svg"));
        }
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }
        // Compares by reference because one listener serves both buttons.
        if (v == addButton) {
            actionListener.onAddClicked();
        } else if (v == closeButton) {
            actionListener.onClickCloseBtn();
        }
    }

    @Override
    public void onThemeChanged() {
        int themeId = ResourceUtil.themeId;
        int radius = DimenUtil.dpToPx(8.0F);
        int color = ResourceUtil.getColor("title_bar_tab_normal_color");
        Drawable drawable = new RoundRectDrawable(radius, color);
        // Alpha 30 out of 255 is about 12% opacity, so the title-bar tab color only tints the bar
        // lightly.
        drawable.setAlpha(30);
        setBackground(drawable);
    }

    public void setOnActionListener(
            OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnActionListener {
        void onAddClicked();

        void onClickCloseBtn();
    }
}
