/*
 * Vertical container that holds the folder list. The presenter sets the list's adapter through
 * setAdapter and inserts its pinned root row at index 0, so that row sits above the list.
 */
package com.alrivik.feature.bookmarkhis.bookmark.folderselector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class FolderSelectorView extends LinearLayout {

    private ListView listView;

    public FolderSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public FolderSelectorView(Context context) {
        super(context);
        buildLayout();
    }

    private void buildLayout() {
        setOrientation(VERTICAL);
        listView = new ListView(getContext());
        // No dividers, scroll bar, fast scroll or overscroll effect, and a transparent selector so
        // that pressed rows get no highlight.
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The list fills the container, with 7dp above and 7dp below.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int themeId = ResourceUtil.themeId;
        params.topMargin = DimenUtil.dpToPx(7);
        params.bottomMargin = DimenUtil.dpToPx(7);
        addView(listView, params);
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }
}
