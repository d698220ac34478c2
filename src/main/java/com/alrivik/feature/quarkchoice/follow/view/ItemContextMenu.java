/*
 * Vertical menu with one 50dp, full-width text row per entry in menuIds, in array order. Each row
 * is tagged with its id, and a click reports that id to the listener.
 */
package com.alrivik.feature.quarkchoice.follow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

public class ItemContextMenu extends LinearLayout implements View.OnClickListener {

    public interface ItemClickListener {
        void onItemClick(int id);
    }

    private ItemClickListener listener;

    public ItemContextMenu(Context context, int[] menuIds) {
        super(context);
        setOrientation(VERTICAL);
        int height = (int) ResourceUtil.dpToPx(getContext(), 50);
        for (int id : menuIds) {
            final TextView tv = new TextView(getContext());
            // setText(int) treats each id as a string resource id, so every entry must name a
            // string resource.
            tv.setText(id);
            tv.setSingleLine();
            tv.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            tv.setGravity(Gravity.CENTER);
            // Without a unit, TextView.setTextSize takes the size in sp.
            tv.setTextSize(12);
            // The id is stored boxed as an Integer and unboxed again in onClick.
            tv.setTag(id);
            tv.setOnClickListener(ItemContextMenu.this);
            addView(tv, -1, height);
        }
        setBackgroundDrawable(ResourceUtil.getDrawable("context_menu_bg.9.png"));
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is ignored.
        int what = (int) v.getTag();
        if (listener != null) {
            listener.onItemClick(what);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
