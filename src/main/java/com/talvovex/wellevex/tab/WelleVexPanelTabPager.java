package com.talvovex.wellevex.tab;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType;
import com.talvovex.wellevex.WelleVexPanelView;
import com.talvovex.wellevex.tab.image.WelleVexImageTabWidget;
import com.talvovex.wellevex.tab.video.WelleVexVideoTabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Page area under the panel's tab bar: one tab widget per tab item (image tabs get the image
 * widget, video tabs the video widget), all handing their actions to the panel view; only the
 * current one is shown, so the area is as tall as the current tab.
 */
public class WelleVexPanelTabPager extends FrameLayout {

    private final WelleVexPanelView panelView;
    private final List<TabItemData> tabItems = new ArrayList<>();
    private final List<WelleVexAbsTabWidget> tabViews = new ArrayList<>();
    private int currentItem = -1;

    public WelleVexPanelTabPager(@NonNull Context context, WelleVexPanelView panelView) {
        super(context);
        this.panelView = panelView;
    }

    /** Rebuilds the pages for the given tabs and shows the first one. */
    public void setItems(List<TabItemData> items) {
        removeAllViews();
        tabItems.clear();
        tabViews.clear();
        currentItem = -1;
        if (items == null) {
            return;
        }
        for (TabItemData item : items) {
            WelleVexAbsTabWidget widget = item.getDisplayType() == MellaZoVideoDisplayType.VIDEO
                    ? new WelleVexVideoTabWidget(getContext(), panelView)
                    : new WelleVexImageTabWidget(getContext(), panelView);
            widget.tabItem = item;
            widget.setVisibility(GONE);
            tabItems.add(item);
            tabViews.add(widget);
            addView(widget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setCurrentItem(0);
    }

    /** Shows the page at pos and hides the others; an index outside the tabs is ignored. */
    public void setCurrentItem(int pos) {
        if (pos < 0 || pos >= tabViews.size()) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setVisibility(i == pos ? VISIBLE : GONE);
        }
        currentItem = pos;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Nullable
    public TabItemData getTabItem(int pos) {
        return pos >= 0 && pos < tabItems.size() ? tabItems.get(pos) : null;
    }

    @Nullable
    public TabItemData getCurrentTabItemData() {
        return getTabItem(currentItem);
    }

    @Nullable
    public WelleVexAbsTabWidget getTabView(int pos) {
        return pos >= 0 && pos < tabViews.size() ? tabViews.get(pos) : null;
    }

    /** The widget of the selected tab; null before any tab is set. */
    @Nullable
    public WelleVexAbsTabWidget getCurrentTab() {
        return getTabView(currentItem);
    }

    public List<WelleVexAbsTabWidget> getAllTabViews() {
        return tabViews;
    }
}
