/*
 * Shows FilterItems as a horizontal list of cells, each with an icon, a MarqueeTextView title, a
 * VIP badge and a gap view. A new adapter is built for each config list and tracks one selected
 * index. Tapping a cell reports the tapped item, its index and the previous selection through the
 * FilterSelectHandler listener to DocFilterLayer.selectFilter. The highlight changes only through
 * setSelectIndex or dispatchFilterChange, which rebind the affected cells with a payload. A
 * selected cell gets a rounded background, darker text, a marquee-capable title and the VIP badge
 * when its item is VIP.
 */
package com.bririlin.qieditorui.docfilter;

import com.alrivik.ui.MarqueeTextView;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.display.DisplayUtil2;

import com.bririlin.browser.R;

import java.util.Iterator;
import java.util.List;

public class QIDocFilterRecyclerView extends RecyclerView {

    /**
     * Replaced on each setDocFilterConfig call and null until the first one, which makes selection
     * calls no-ops.
     */
    private FilterAdapter adapter;
    private FilterChangeListener changeListener;

    public QIDocFilterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);
        // Adds 10dp before the first item and after the last one.
        addItemDecoration(new SpacingDecoration());
    }


    public void setDocFilterConfig(List<FilterItem> configList) {
        // A fresh adapter starts with selectedIndex 0 and keeps the given list by reference rather
        // than copying it.
        adapter = new FilterAdapter(getContext(), configList);
        setAdapter(adapter);
    }

    public static void dispatchFilterChange(QIDocFilterRecyclerView view, int idx, int fallback, boolean useNewIdx) {
        view.applyFilterChange(idx, fallback, useNewIdx);
    }

    private void applyFilterChange(int idx, int fallback, boolean useNewIdx) {
        // Posted to the view's message queue, so it runs later on the UI thread and checks the
        // adapter at that time. Example: idx 3, fallback 1 and useNewIdx false select index 1.
        post(() -> {
            if (adapter != null) {
                int selected = useNewIdx ? idx : fallback;
                adapter.setSelectedIndex(selected);
            }
        });
    }

    public void setListener(FilterChangeListener listener) {
        changeListener = listener;
    }

    public void setSelectIndex(int index) {
        if(adapter == null){
            return;
        }
        adapter.setSelectedIndex(index);
    }

    private final class FilterAdapter extends RecyclerView.Adapter{
        private final List<FilterItem> items;
        private final Context context;
        /**
         * Defaults to 0, so the first item is highlighted until another index is set.
         */
        private int selectedIndex;

        public FilterAdapter(Context context, @NonNull List<FilterItem> configList) {
            items = configList;
            this.context = context;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setSelectedIndex(int index) {
            if(selectedIndex == index){
                return;
            }
            int lastSelect = selectedIndex;

            selectedIndex = index;
            // A non-empty payload makes the payload bind skip setConfig and the click listener and
            // only refresh the highlight and gap. Example: moving from 0 to 2 rebinds item 0 with
            // setSelected(false) and item 2 with setSelected(true).
            notifyItemChanged(lastSelect, new Object());
            notifyItemChanged(selectedIndex, new Object());

        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ItemViewHolder vh = (ItemViewHolder) holder;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(new FilterItemView(context));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List payloads) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            FilterItem item = items.get(position);
            // A full bind with no payload sets the content and click listener, and every bind then
            // updates selection and gap below.
            if (payloads.isEmpty()) {
                ((FilterItemView) vh.itemView).setConfig(item);
                ((FilterItemView) vh.itemView).setOnClickListener(v -> {
                    // The tapped item is found by reference, and indexOf then returns its
                    // position; FilterItem has no equals override, so both steps match the same
                    // object.
                    FilterItem target = null;
                    for (FilterItem i : items) {
                        if (item == i) {
                            target = i;
                            break;
                        }
                    }
                    int idx = items.indexOf(target);
                    // The tap does not move the highlight here; idx and the current selection
                    // travel in a DocFilterTarget with this view to DocFilterLayer.selectFilter.
                    int prev = selectedIndex;
                    QIDocFilterRecyclerView outer = QIDocFilterRecyclerView.this;
                    FilterChangeListener listener = outer.changeListener;
                    if(listener != null) {
                        // The listener must be a FilterSelectHandler, because any other
                        // FilterChangeListener makes this cast throw ClassCastException.
                        FilterSelectHandler fs = (FilterSelectHandler) listener;
                        DocFilterLayer.selectFilter(fs.controller, fs.asset, target,
                                new DocFilterTarget(outer, idx, prev));
                    }

                });
            }

            ((FilterItemView) vh.itemView).setSelected(position == selectedIndex);
            ((FilterItemView) vh.itemView).setIndex(position);

        }


    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder{

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    private static class SpacingDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            // With a single item, position 0 is also the last one, but only the left offset is
            // applied because the branches are exclusive.
            int position = parent.getChildAdapterPosition(view);
            int length = parent.getAdapter().getItemCount();
            if(position == 0){
                outRect.left = DisplayUtil2.dpToPxRounded(10f);
            } else if(position == length-1){
                outRect.right = DisplayUtil2.dpToPxRounded(10f);
            }

        }
    }

    private static class FilterItemView extends LinearLayout{

        private final MarqueeTextView titleView;
        private final ImageView iconView;
        private final View contentView;
        private final View gapView;
        private final ImageView vipIconView;

        /**
         * setSelected(true) reads the VIP flag from this config, so setConfig has to run before
         * the first selection.
         */
        private FilterItem config;

        /**
         * Starts false and is kept through recycling, which lets setSelected skip calls that
         * change nothing.
         */
        private boolean selected = false;

        public FilterItemView(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_doc_filter_item, this);
            titleView = view.findViewById(R.id.filter_item_txt);
            iconView = view.findViewById(R.id.filter_item_icon);
            contentView = view.findViewById(R.id.filter_item_content);
            gapView = view.findViewById(R.id.filter_item_gap);
            vipIconView = view.findViewById(R.id.filter_svip_icon);
        }

        public void setConfig(FilterItem config) {
            this.config = config;
            String title = config.getTitle();
            titleView.setText(title);
            if(config.getIcon() != null) {
                iconView.setImageBitmap(config.getIcon());
            }

            if(config.getVipIcon() != null){
                vipIconView.setImageBitmap(config.getVipIcon());
            }

            // The VIP badge follows the current selected state and the gap starts hidden;
            // setSelected and setIndex update whether they show.
            vipIconView.setVisibility(selected && config.isVip() ? VISIBLE : GONE);


            gapView.setVisibility(GONE);

        }

        /**
         * Only the cell at position 0 shows the gap view.
         */
        public void setIndex(int index) {
            if(index == 0){
                gapView.setVisibility(VISIBLE);
            } else {
                gapView.setVisibility(GONE);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            // Unchanged state returns early, so colours, background and marquee mode are applied
            // only on a transition, and a new cell bound as unselected keeps its layout defaults.
            if(this.selected == selected){
                return;
            }
            this.selected = selected;

            if(selected){
                // The eight values give each of the four corners an 8dp x and y radius behind an
                // opaque fill.
                int radSize = DisplayUtil2.dpToPxRounded(8);
                RoundRectShape shape = new RoundRectShape(
                        new float[]{radSize,radSize,radSize,radSize,radSize,radSize,radSize,radSize},
                        null,null);
                ShapeDrawable drawable = new ShapeDrawable();
                drawable.setShape(shape);
                drawable.getPaint().setColor(0xFFF0F1F7);
                contentView.setBackgroundDrawable(drawable);

                // Selected text is 0xCC alpha black (about 80%) and may scroll; unselected text
                // uses 0x66 alpha (about 40%) and setMarquee(false), which truncates it at the end
                // or leaves it unellipsized when it fits.
                titleView.setTextColor(0xCC000000);
                titleView.setMarquee(true);

                if(config.isVip()){
                    vipIconView.setVisibility(VISIBLE);
                } else {
                    vipIconView.setVisibility(GONE);
                }
            } else {
                titleView.setTextColor(0x66000000);
                titleView.setMarquee(false);
                contentView.setBackgroundDrawable(null);
                vipIconView.setVisibility(GONE);
            }
        }
    }

    /**
     * Both interfaces are empty markers, and the click handler relies on the concrete
     * FilterSelectHandler type rather than on interface methods.
     */
    public interface FilterChangeListener {

    }

    public interface FilterRequestHandler {
    }

}
