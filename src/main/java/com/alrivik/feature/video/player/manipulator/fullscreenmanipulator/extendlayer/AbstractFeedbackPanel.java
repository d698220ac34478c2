/*
 * Shows a side or bottom panel that lists feedback choices as rounded rows and reports which one
 * the user taps. The constructor builds a container holding a borderless ListView and prepares an
 * adapter. The adapter is attached only when setFeedbackItemList is called, so the list stays
 * empty until then. Each row stores its FeedbackItem as the view tag in bind(), and the click
 * handler reads that tag back. The handler passes the item on only if a listener is set.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

public class AbstractFeedbackPanel extends AbstractVideoPanel {
    private FrameLayout container;
    private ListView listView;
    private FeedbackItemClickListener itemClickListener;
    private FeedbackListAdapter adapter;

    public AbstractFeedbackPanel(@NonNull Context context) {
        super(context);
        // One params object serves both the panel and its container, so both fill the parent.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(contentParams);
        container = new FrameLayout(getContext());
        addView(container, contentParams);
        listView = new ListView(getContext());
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These margins leave 20dp above and 15dp below the list inside the panel.
        rlParams.topMargin = DimenUtil.dpToPx(20.0f);
        rlParams.bottomMargin = DimenUtil.dpToPx(15.0f);
        container.addView(listView, rlParams);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // each item view carries its FeedbackItem as tag
                Object tag = view.getTag();
                if (itemClickListener != null && tag instanceof FeedbackItem) {
                    itemClickListener.onItemClick((FeedbackItem) tag);
                }
            }
        });
        // The adapter is created here but not attached, so no rows show until setFeedbackItemList
        // runs.
        adapter = new FeedbackListAdapter();
    }

    @Override
    public void requestPanelFocus() {
        listView.requestFocus();
    }

    @Override
    public int getPanelHeight() {
        // A bottom panel is 310dp tall and spans the full width, as getPanelWidth pairs with this.
        // A side panel fills the height and is 280dp wide.
        if (showFrom == ShowFrom.Bottom) {
            return DimenUtil.dpToPx(310.0f);
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public int getPanelWidth() {
        if (showFrom == ShowFrom.Bottom) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            return DimenUtil.dpToPx(280.0f);
        }
    }

    public void setFeedbackItemClickListener(FeedbackItemClickListener listener) {
        itemClickListener = listener;
    }

    /** The panel's item click listener (null when none is set). */
    static FeedbackItemClickListener getItemClickListener(AbstractFeedbackPanel panel) {
        return panel.itemClickListener;
    }

    /**
     * The adapter copies the given list, so later changes to the caller's list do not reach the
     * rows. A null list clears them. The adapter is set again on every call, which also covers the
     * first call, when none is attached yet.
     */
    public void setFeedbackItemList(List<FeedbackItem> items) {
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

    /**
     * One row is a 44dp-high rounded dark box with bold white text. It has 35dp side margins and a
     * 5dp gap above and below.
     */
    private static class ListItemView extends FrameLayout {
        private TextView titleView;

        public ListItemView(@NonNull Context context) {
            super(context);
            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFloatDimen(13.0f));
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setTextColor(Color.WHITE);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44.0f));
            titleParams.topMargin = DimenUtil.dpToPx(5.0f);
            titleParams.bottomMargin = DimenUtil.dpToPx(5.0f);
            titleParams.leftMargin = DimenUtil.dpToPx(35.0f);
            titleParams.rightMargin = DimenUtil.dpToPx(35.0f);
            titleView.setPadding(DimenUtil.dpToPx(23.0f), 0, 0, 0);
            titleView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12.0f), 0xff333333));
            addView(titleView, titleParams);
        }

        /**
         * Setting the tag is what lets the panel's click handler recover the tapped item. Without
         * it, clicks would be ignored.
         */
        public void bind(FeedbackItem item) {
            titleView.setText(item.label);
            setTag(item);
        }
    }

    /**
     * The adapter holds its own list, which is replaced only through setItems. Item ids are simply
     * row positions.
     */
    private static class FeedbackListAdapter extends BaseAdapter {
        private List<FeedbackItem> items = new ArrayList<FeedbackItem>();

        public void setItems(List<FeedbackItem> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // A position outside 0..size-1 throws, as List.get does.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView itemView;
            // A recycled view is reused only if it is a ListItemView. Any other view is replaced
            // by a new row.
            if (convertView instanceof ListItemView) {
                itemView = (ListItemView) convertView;
            } else {
                itemView = new ListItemView(parent.getContext());
            }
            itemView.bind(items.get(position));
            return itemView;
        }
    }

    public static class FeedbackItem {
        public String label; // 反馈提示
        /**
         * This code never reads data. It rides along with the item to whatever listener receives
         * it.
         */
        public Object data;
    }

    public interface FeedbackItemClickListener {
        void onItemClick(FeedbackItem item);
    }
}
