/*
 * Lays out a row of fixed-width items separated by equally weighted spacers, so the leftover width
 * is split evenly: n items sit among n+1 equal spacers.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class HorizontalAverageLayout extends LinearLayout {

    private int itemWidth;
    private ArrayList<Item> items = new ArrayList<>();

    public HorizontalAverageLayout(Context context, int itemWidth) {
        super(context);
        this.itemWidth = itemWidth;
        setOrientation(HORIZONTAL);
        addSpacer();
    }

    private void addSpacer() {
        View v = new View(getContext());
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        addView(v, params);
    }

    /**
     * For example, children [S] become [S, S] after addSpacer, and inserting A at index 1 gives
     * [S, A, S].
     */
    public void addItem(View view) {
        Item item = new Item();
        item.view = view;
        items.add(item);
        addSpacer();
        // the item goes between the previous spacer and the one just added
        addView(view, getChildCount() - 1, new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes every child and puts back the single leading spacer that addItem builds on.
     */
    public void reset() {
        removeAllViews();
        addSpacer();
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    class Item {
        View view;
    }

    /**
     * Applies only to items added afterwards; existing items keep their layout params.
     */
    public void setItemWidth(int width) {
        this.itemWidth = width;
    }
}
