/*
 * Lays out fixed-width items in a row and puts a weight-1 blank view after every item but the
 * last, so the spare width is split equally into the gaps. setTotalSize must come before the
 * addItem calls, because each call compares the running count with it. With totalSize 3 the row
 * becomes item, gap, item, gap, item. If totalSize stays 0, no gaps are added. getItems returns
 * only the item wrappers, never the blank views.
 */
package com.alrivik.feature.study.edit.tranlate;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TransHorizontalAverageLayout extends LinearLayout {

    private ArrayList<Item> items = new ArrayList<>();
    private int count =0;
    private int totalSize = 0;
    private int itemWidth = 0;

    public TransHorizontalAverageLayout(Context context, int itemWidth) {
        super(context);
        this.itemWidth = itemWidth;
        setOrientation(HORIZONTAL);
    }

    public void addItem(View view) {
        Item item = new Item();
        item.view = view;
        count++;
        items.add(item);
        LayoutParams layoutParams = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        addView(view,layoutParams);

        if (count < totalSize) {
            View blank = new View(getContext());
            LayoutParams layoutParams_ = new LayoutParams(0,LayoutParams.MATCH_PARENT);
            layoutParams_.weight = 1;
            addView(blank, layoutParams_);
        }
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public class Item{
        public View view;
    }
}
