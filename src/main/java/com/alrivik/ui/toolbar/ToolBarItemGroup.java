/*
 * Holds a list of toolbar items with a shared click and long-click listener. Each setter stores
 * its listener and pushes it to every item in the list at that moment, so items added later get it
 * only if added before the call. applyTheme refreshes each item's icon, sets its text colour from
 * the current theme's colour state list, then lets the item apply its own theme.
 */
package com.alrivik.ui.toolbar;

import android.view.View;

import com.uc.framework.resources.Theme;
import com.uc.framework.resources.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class ToolBarItemGroup {
    protected View.OnClickListener clickListener;
    protected View.OnLongClickListener longClickListener;
    protected List<ToolBarItem> items = new ArrayList<>();
    protected boolean touchEnabled = false;

    public void applyTheme() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        for (ToolBarItem toolBarItem : this.items) {
            toolBarItem.refreshIcon();
            // The item names its own colour selector, which is resolved against the theme read
            // once at the top.
            toolBarItem.setTextColor(theme.getColorStateList(toolBarItem.getTextColorSelectorName()));
            toolBarItem.applyTheme();
        }
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        for (ToolBarItem toolBarItem : this.items) {
            toolBarItem.setOnClickListener(this.clickListener);
        }
    }

    public void setLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.longClickListener = onLongClickListener;
        for (ToolBarItem toolBarItem : this.items) {
            toolBarItem.setOnLongClickListener(this.longClickListener);
        }
    }
}
