package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

/** A site on the navigation grid: its icon on a rounded background and its title. */
public class NavigationWidget extends AbstractWidget {
    /** Size of the rounded background behind the icon. */
    public static final int ICON_BG_SIZE = ResourceUtil.dpToPx(48f);
    /** Rows the grid currently shows. */
    public static int sRowCount = 2;

    private View.OnLayoutChangeListener layoutListener;
    private boolean highlighted;

    public NavigationWidget(Context context, WidgetActionListener host, WidgetInfo info) {
        super(context, host, info);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ICON_BG_SIZE / 4f);
        bg.setColor(0x0F000000);
        iconBgView.setBackground(bg);
    }

    public void setOnLayoutListener(View.OnLayoutChangeListener listener) {
        if (layoutListener != null) {
            removeOnLayoutChangeListener(layoutListener);
        }
        layoutListener = listener;
        if (listener != null) {
            addOnLayoutChangeListener(listener);
        }
    }

    /** Back to the plain look a recycled cell must start from. */
    public void resetState() {
        setAlpha(1f);
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
        setVisibility(VISIBLE);
    }

    public void clearContent() {
        iconView.setImageDrawable(null);
        titleView.setText(null);
    }

    public void refreshContent() {
        iconView.invalidate();
        titleView.invalidate();
    }

    public void showHighlight() {
        highlighted = true;
        iconBgView.setAlpha(0.6f);
    }

    public void hideHighlight() {
        highlighted = false;
        iconBgView.setAlpha(1f);
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /** Takes the first-use guidance mark off the widget. */
    public void hideGuidance() {
        if (widgetInfo != null) {
            widgetInfo.setShowGuidance(false);
        }
        titleView.setCompoundDrawables(null, null, null, null);
    }

    /** About to be removed: running animations and the layout listener stop. */
    public void prepareRemove() {
        animate().cancel();
        setOnLayoutListener(null);
        hideHighlight();
    }
}
