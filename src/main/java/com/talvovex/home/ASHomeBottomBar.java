package com.talvovex.home;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvovex.home.tab.TabItem;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

/**
 * The AI home's bottom tab bar: one cell per {@link TabItem} (icon over name, the selected cell showing the selected
 * icon and dark text), plus a small dot on tabs that carry a guide icon until the tab is first opened. A tap goes
 * through {@link TabSelectCallback}: the bar selects the cell and tells its listener, which switches the window's page.
 */
public class ASHomeBottomBar extends LinearLayout {

    /** Told when a cell is selected by the user (not when the window selects one itself). */
    public interface TabSelectedListener {
        default void onTabSelected(int index) {
        }
    }

    public TabSelectedListener tabSelectedListener;
    private final OpenParams openParams;
    private final List<TabItem> tabs = new ArrayList<>();
    private final List<View> cells = new ArrayList<>();
    private final List<ImageView> iconViews = new ArrayList<>();
    private final List<TextView> nameViews = new ArrayList<>();
    private final List<View> dotViews = new ArrayList<>();
    private int currentItem = -1;

    public ASHomeBottomBar(Context context, OpenParams openParams) {
        super(context);
        this.openParams = openParams;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
    }

    public void setTabSelectedListener(TabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public OpenParams getOpenParams() {
        return openParams;
    }

    /** Rebuilds the cells from the tab list; nothing is selected until {@link #selectTab} runs. */
    public void bind(List<TabItem> items) {
        removeAllViews();
        tabs.clear();
        cells.clear();
        iconViews.clear();
        nameViews.clear();
        dotViews.clear();
        currentItem = -1;
        if (items == null) {
            return;
        }
        tabs.addAll(items);
        for (int i = 0; i < tabs.size(); i++) {
            final TabItem item = tabs.get(i);
            final int index = i;
            FrameLayout cell = new FrameLayout(getContext());
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            content.addView(icon, new LinearLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)));
            TextView name = new TextView(getContext());
            name.setText(item.getName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine();
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameParams.topMargin = DimenUtil.dpToPx(2f);
            content.addView(name, nameParams);
            cell.addView(content, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            View dot = new View(getContext());
            GradientDrawable dotBg = new GradientDrawable();
            dotBg.setShape(GradientDrawable.OVAL);
            dotBg.setColor(ResourceUtil.getColor("default_blue"));
            dot.setBackground(dotBg);
            int dotSize = DimenUtil.dpToPx(6f);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.CENTER);
            dotParams.leftMargin = DimenUtil.dpToPx(16f);
            dotParams.bottomMargin = DimenUtil.dpToPx(18f);
            dot.setVisibility(TextUtils.isEmpty(item.getGuideIcon()) ? GONE : VISIBLE);
            cell.addView(dot, dotParams);

            cell.setOnClickListener(v -> new TabSelectCallback(ASHomeBottomBar.this, index).onReceiveValue(Boolean.TRUE));
            addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            cells.add(cell);
            iconViews.add(icon);
            nameViews.add(name);
            dotViews.add(dot);
            updateCell(i, false);
        }
    }

    /**
     * Marks the cell at index as selected. When byUser, the listener is told so the window follows; the window's own
     * selections pass false.
     */
    public void selectTab(int index, boolean byUser) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            if (old >= 0 && old < tabs.size()) {
                updateCell(old, false);
            }
            updateCell(index, true);
        }
        if (byUser && tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(index);
        }
    }

    public int getCurrentItem() {
        return currentItem < 0 ? 0 : currentItem;
    }

    public void hideBlueDot(int index) {
        if (index >= 0 && index < dotViews.size()) {
            dotViews.get(index).setVisibility(GONE);
        }
    }

    private void updateCell(int index, boolean selected) {
        TabItem item = tabs.get(index);
        String icon = selected ? item.getIconSelected() : item.getIconNormal();
        ImageView iconView = iconViews.get(index);
        if (!TextUtils.isEmpty(icon) && !"null".equals(icon)) {
            Glide.with(getContext()).load(icon).into(iconView);
        } else {
            iconView.setImageDrawable(null);
        }
        TextView name = nameViews.get(index);
        name.setTextColor(ResourceUtil.getColor(selected ? "Text_Black" : "Text_Grey2"));
        cells.get(index).setSelected(selected);
    }
}
