package com.alrivik.ui.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.framework.resources.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A tabbed page: an action bar (back button and one title per tab, with a cursor under the current
 * title) over a content area that shows the current tab's view. The first tab added becomes the
 * current one without callbacks; later switches go through {@link TabSwitchListener}.
 */
public class ActionTabWidget extends LinearLayout {
    /** Sent to the TabWidgetListener when the action bar's back button is pressed. */
    public static final int ACTION_BACK = 2147364865;

    public interface TabSwitchListener {
        void onTabChangeStart(int newIndex, int oldIndex);

        void onTabChanged(int newIndex, int oldIndex);
    }

    private final TabWidgetListener widgetListener;
    private TabSwitchListener switchListener;
    private final LinearLayout actionBar;
    private final FrameLayout tabBar;
    private final LinearLayout titleRow;
    private final View cursor;
    private final ImageView leftShadow;
    private final ImageView rightShadow;
    private final FrameLayout content;
    private final List<View> tabViews = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();
    private int currentTab = -1;
    private int textColorDefault = 0xFF999999;
    private int textColorSelected = 0xFF222222;
    private int textSizePx;

    public ActionTabWidget(Context context, TabWidgetListener listener) {
        super(context);
        this.widgetListener = listener;
        setOrientation(VERTICAL);
        actionBar = new LinearLayout(context);
        actionBar.setOrientation(HORIZONTAL);
        actionBar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(context);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().getDrawable("back.svg"));
        back.setOnClickListener(v -> {
            if (widgetListener != null) {
                widgetListener.handleAction(ACTION_BACK);
            }
        });
        actionBar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabBar = new FrameLayout(context);
        titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        tabBar.addView(titleRow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cursor = new View(context);
        tabBar.addView(cursor, new FrameLayout.LayoutParams(0, 0, Gravity.BOTTOM | Gravity.START));
        leftShadow = new ImageView(context);
        rightShadow = new ImageView(context);
        tabBar.addView(leftShadow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        tabBar.addView(rightShadow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        actionBar.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(context);
        addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setOnTabChangedListener(TabSwitchListener listener) {
        this.switchListener = listener;
    }

    public void addTab(View view, String title) {
        final int index = tabViews.size();
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        if (textSizePx > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
        titleView.setOnClickListener(v -> switchToTab(index, true));
        titleRow.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        titleViews.add(titleView);
        tabViews.add(view);
        if (view != null) {
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (currentTab < 0) {
            currentTab = index;
        }
        showCurrent();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Switches to the tab at index; an out-of-range index or the current tab does nothing. */
    public void switchToTab(int index, boolean animate) {
        if (index < 0 || index >= tabViews.size() || index == currentTab) {
            return;
        }
        int old = currentTab;
        if (switchListener != null) {
            switchListener.onTabChangeStart(index, old);
        }
        currentTab = index;
        showCurrent();
        if (switchListener != null) {
            switchListener.onTabChanged(index, old);
        }
    }

    private void showCurrent() {
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            if (view != null) {
                view.setVisibility(i == currentTab ? VISIBLE : GONE);
            }
            titleViews.get(i).setTextColor(i == currentTab ? textColorSelected : textColorDefault);
        }
        placeCursor();
    }

    private void placeCursor() {
        int count = titleViews.size();
        int width = titleRow.getWidth();
        if (count == 0 || currentTab < 0 || width == 0) {
            titleRow.post(this::placeCursorIfLaidOut);
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cursor.getLayoutParams();
        params.width = width / count;
        cursor.setLayoutParams(params);
        cursor.setTranslationX(params.width * currentTab);
    }

    private void placeCursorIfLaidOut() {
        if (titleRow.getWidth() > 0 && currentTab >= 0 && !titleViews.isEmpty()) {
            placeCursor();
        }
    }

    public void setTabbarContainerWidth(int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabBar.getLayoutParams();
        params.width = width;
        tabBar.setLayoutParams(params);
    }

    /** The content's over-scroll mode (View.OVER_SCROLL_*). */
    public void setOverScrolledSytle(int style) {
        content.setOverScrollMode(style);
    }

    public void setTabItemTextSize(int px) {
        for (TextView titleView : titleViews) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
        textSizePx = px;
    }

    public void setCursorHeight(int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cursor.getLayoutParams();
        params.height = height;
        cursor.setLayoutParams(params);
    }

    public void setCursorColor(int color) {
        cursor.setBackgroundColor(color);
    }

    /** state 0: titles of other tabs; 1: the current tab's title. */
    public void setTabTextColor(int state, int color) {
        if (state == 0) {
            textColorDefault = color;
        } else {
            textColorSelected = color;
        }
        showCurrent();
    }

    public void setShadowDrawables(Drawable left, Drawable right) {
        leftShadow.setImageDrawable(left);
        rightShadow.setImageDrawable(right);
    }

    public void setActionBarBg(Drawable drawable) {
        actionBar.setBackground(drawable);
    }

    public void setTabBackgroundDrawable(Drawable drawable) {
        tabBar.setBackground(drawable);
    }
}
