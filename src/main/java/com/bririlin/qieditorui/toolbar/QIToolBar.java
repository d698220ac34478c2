/*
 * Lays out a horizontally scrolling row of tool cells with a fixed completion button to its right,
 * and forwards taps to one ClickListener. The constructor builds the scroll view, its inner
 * LinearLayout and the inflated button layout. setItems then fills the row with one ItemView per
 * EditorToolItem and toggles a shadow view inside the button layout. The listener is read at tap
 * time, so setToolbarClickListener may be called before or after setItems.
 */
package com.bririlin.qieditorui.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

import editor.tool.EditorToolItem;

import app.util.display.DisplayUtil2;

import java.util.ArrayList;
import java.util.List;

public class QIToolBar extends FrameLayout {

    /**
     * Horizontal row inside the scroll view that receives the ItemViews built by setItems.
     */
    private final LinearLayout container;
    private final View leftShadow;

    public interface ClickListener {

        void onComplete();

        void onItemClick(EditorToolItem item);
    }

    /**
     * Carries no data; one instance per added cell lets the items list tell whether the row has
     * cells to clear.
     */
    private static class ItemHolder {
    }

    private ClickListener listener;

    public QIToolBar(@NonNull Context context) {
        super(context);

        HorizontalScrollView hs = new HorizontalScrollView(context);
        hs.setHorizontalScrollBarEnabled(false);
        {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            container = ll;
        }
        View v;
        {
            // Inflated with no parent, so its size and position come from the LayoutParams given
            // to addView below.
            v = LayoutInflater.from(context).inflate(R.layout.layout_complete_btn, null);
            v.findViewById(R.id.complete_btn).setOnClickListener((viewe) -> {
                if (listener != null) {
                    listener.onComplete();
                }
            });
            leftShadow = v.findViewById(R.id.ll_paper_export_left_shadow);
        }
        {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hs.addView(container, lp);
        }
        {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil2.dpToPxRounded(60));
            // The 100dp right margin keeps the scroll area clear of the completion button, which
            // sits 20dp from the right edge.
            lp.rightMargin = DisplayUtil2.dpToPxRounded(100);
            addView(hs, lp);
        }
        {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtil2.dpToPxRounded(60));
            lp.rightMargin = DisplayUtil2.dpToPxRounded(20);
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(v, lp);
        }
    }

    public void setItems(List<EditorToolItem> items) {
        // Cells are removed only when holders were recorded, so a repeat call replaces the row
        // instead of appending to it.
        if (!this.items.isEmpty()) {
            container.removeAllViews();
            this.items.clear();
        }
        for (int i = 0; i < items.size(); i++) {
            ItemHolder holder = new ItemHolder();
            EditorToolItem item = items.get(i);
            ItemView v = new ItemView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil2.dpToPxRounded(48), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // Margins are 9dp after every cell but the last, 12dp after the last, and 20dp before
            // the first; a single item gets both 20dp left and 12dp right.
            if (i != items.size() - 1) {
                lp.rightMargin = DisplayUtil2.dpToPxRounded(9);
            } else {
                lp.rightMargin = DisplayUtil2.dpToPxRounded(12);
            }
            if (i == 0) {
                lp.leftMargin = DisplayUtil2.dpToPxRounded(20);
            }
            v.bind(item);
            // The lambda captures this iteration's item, so each cell reports its own
            // EditorToolItem.
            v.setOnClickListener((viewe) -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
            this.items.add(holder);
            container.addView(v, lp);
        }
        // The shadow shows from five items up: four items hide it, and INVISIBLE keeps its space
        // in the layout; five items show it.
        if (items.size() >= 5) {
            leftShadow.setVisibility(VISIBLE);
        } else {
            leftShadow.setVisibility(INVISIBLE);
        }
    }

    private final List<ItemHolder> items = new ArrayList<>();

    public void setToolbarClickListener(ClickListener listener) {
        this.listener = listener;
    }
}
