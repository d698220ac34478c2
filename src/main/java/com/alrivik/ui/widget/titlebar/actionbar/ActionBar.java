/*
 * Abstract row of title-bar action items that lines up its children at the right edge and centers
 * them vertically. setActionItems clears the row, then adds the given items in list order. Each
 * item is sized and gets the one click listener built in the constructor.
 */
package com.alrivik.ui.widget.titlebar.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alrivik.ui.widget.titlebar.TitleBarActionItem;

import java.util.Iterator;
import java.util.List;

public abstract class ActionBar extends LinearLayout {
    public static final int DEFAULT_FLAG;
    protected OnClickListener itemClickListener;
    public List<TitleBarActionItem> actionItems;

    static {
        DEFAULT_FLAG = 0;
    }

    public ActionBar(Context context, Callback2 callback2) {
        super(context);
        this.itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int flag = ActionBar.DEFAULT_FLAG;
                TitleBarActionItem item = (TitleBarActionItem) v;
                // No item handler is attached, so a click always fails here.
                throw null;
            }
        };
        // 21 is Gravity.RIGHT (5) combined with CENTER_VERTICAL (16).
        this.setGravity(21);
    }

    public void setActionItems(List<TitleBarActionItem> items) {
        // Clearing comes first, so a null or empty list leaves the bar empty.
        this.removeAllViews();
        this.actionItems = items;
        if (this.actionItems != null && this.actionItems.size() != 0) {
            Iterator iterator = this.actionItems.iterator();

            while(iterator.hasNext()) {
                TitleBarActionItem item = (TitleBarActionItem)iterator.next();
                // -2 is WRAP_CONTENT width and -1 is MATCH_PARENT height, so each item fills the
                // bar's height.
                item.setLayoutParams(new LayoutParams(-2, -1));
                this.addView(item);
                item.setOnClickListener(this.itemClickListener);
            }

        }
    }

    public interface Callback2 {
    }
}
