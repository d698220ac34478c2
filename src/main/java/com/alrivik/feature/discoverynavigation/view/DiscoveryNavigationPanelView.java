package com.alrivik.feature.discoverynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.model.keepproguard.discnavi.DiscoveryNaviDataParse;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;

import discovery.DiscoveryNavListener;
import discovery.DiscoveryNavView;
import presenter.BasePresenter;

/**
 * The discovery navigation panel: a title bar with a close button, a row of tabs (one per configured tab) and the
 * selected tab's page entry. Tapping a tab selects it, tapping the entry opens the tab's page; every action goes
 * to the presenter. adjustContent leaves room at the top for the status bar.
 */
public class DiscoveryNavigationPanelView extends FrameLayout implements DiscoveryNavView {

    private final boolean showTitle;
    private final LinearLayout content;
    private final LinearLayout tabRow;
    private final TextView siteEntry;
    private DiscoveryNavListener listener;
    private DiscoveryNavigationData data;
    private int selected = -1;

    public DiscoveryNavigationPanelView(Context context, boolean showTitle) {
        super(context);
        this.showTitle = showTitle;
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(16);
        titleBar.setPadding(pad, pad / 2, pad, pad / 2);
        TextView title = new TextView(context);
        title.setText("发现");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView settings = new TextView(context);
        settings.setText("设置");
        settings.setPadding(pad / 2, 0, pad / 2, 0);
        settings.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSettingsClick();
            }
        });
        titleBar.addView(settings);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setPadding(pad / 2, 0, 0, 0);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
        titleBar.addView(close);
        titleBar.setVisibility(showTitle ? VISIBLE : GONE);
        content.addView(titleBar);

        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabRow.setPadding(pad / 2, 0, pad / 2, 0);
        tabScroll.addView(tabRow);
        content.addView(tabScroll);

        siteEntry = new TextView(context);
        siteEntry.setPadding(pad, pad, pad, pad);
        siteEntry.setOnClickListener(v -> openSelected());
        content.addView(siteEntry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        listener = presenter instanceof DiscoveryNavListener ? (DiscoveryNavListener) presenter : null;
    }

    /** Shows the tabs of the data and selects the first. */
    public void setData(DiscoveryNavigationData data, boolean adjustContent) {
        this.data = data;
        content.setPadding(0, adjustContent ? statusBarHeight() : 0, 0, 0);
        tabRow.removeAllViews();
        selected = -1;
        if (data == null || data.array == null) {
            siteEntry.setText("");
            return;
        }
        for (int i = 0; i < data.array.size(); i++) {
            DiscoveryNaviDataParse tab = data.array.get(i);
            TextView tabView = new TextView(getContext());
            tabView.setText(tab == null || tab.tabTitle == null ? "" : tab.tabTitle);
            tabView.setPadding(dp(10), dp(8), dp(10), dp(8));
            final int position = i;
            tabView.setOnClickListener(v -> select(position, true));
            tabRow.addView(tabView);
        }
        if (!data.array.isEmpty()) {
            select(0, false);
        }
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private void select(int position, boolean byUser) {
        if (data == null || position < 0 || position >= data.array.size()) {
            return;
        }
        selected = position;
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            ((TextView) tabRow.getChildAt(i)).setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
        DiscoveryNaviDataParse tab = data.array.get(position);
        siteEntry.setText(tab == null || TextUtils.isEmpty(tab.url) ? "" : tab.url);
        if (byUser && listener != null) {
            listener.onTabSelected(tab == null ? "" : tab.tabTitle, position);
        }
    }

    private void openSelected() {
        if (listener == null || data == null || selected < 0 || selected >= data.array.size()) {
            return;
        }
        DiscoveryNaviDataParse tab = data.array.get(selected);
        if (tab != null && !TextUtils.isEmpty(tab.url)) {
            listener.onSiteClick(tab.tabTitle, tab.tabTitle, tab.url);
        }
    }

    /** Takes the panel off the screen. */
    public void hide() {
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.onDestroyView();
        }
    }
}
