/*
 * Shows AI video features as selectable rows, each with a bold single-line title and an icon
 * loaded through Glide from a URL or a local file. The highlighted row is held in selectedIndex. A
 * click stores the holder's bound position there, asks every row to rebind with payload 1 so only
 * its look refreshes, and then reports the clicked item to the listener. A full bind, with no
 * payload, also resets the row layout to full width and a fixed 34dp height. setItems and
 * setSelectedById do not notify, so callers must refresh the adapter themselves afterwards.
 */
package com.alrivik.feature.searchpage.aivideo;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData;
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager;
import com.alrivik.feature.searchpage.cms.AiVideoFeatureData;
import com.alrivik.ui.resource.ResourceUtil;
import app.context2.AppContextHolder;
import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AiVideoSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AiVideoFeatureData> items = new ArrayList<>();
    /**
     * Starts at 0, so the first item is highlighted before any click or id lookup.
     */
    private int selectedIndex = 0;

    private OnVideoFeatureSelectListener listener;


    public AiVideoSelectAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are just positions, so an id follows the index rather than the item.
        return position;
    }

    /**
     * Left empty because the payload overload below does all the binding.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_page_ai_pic_select_item, parent, false);
        return new SelectViewHolder(view);
    }

    public void setItems(List<AiVideoFeatureData> items) {
        this.items = items;
    }

    public void setListener(OnVideoFeatureSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Scans every item and keeps the last match, so ids [a, b, a] looked up with "a" select index
     * 2. An id with no match leaves the selection unchanged, and a blank or null id falls back to
     * 0.
     */
    public void setSelectedById(String id) {
        if (StringUtils2.isNotBlank(id)){
            for (int i = 0; i < items.size(); i++) {
                MellaZoFeatureData data = items.get(i);
                if (data != null){
                    if (id.equals(data.id)){
                        selectedIndex = i ;
                    }
                }
            }
        } else {
            selectedIndex = 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List payloads) {
        SelectViewHolder viewHolder = (SelectViewHolder) holder;
        // A position past the end gives null data, which bind ignores.
        MellaZoFeatureData data = (items.size() > position) ? items.get(position) : null;
        final int _selectedIndex = selectedIndex;
        viewHolder.bind(_selectedIndex, position, data);
        // Payload 1 marks a selection-only refresh from a click. An empty or other payload is a
        // full bind that also resets the layout.
        if (payloads.isEmpty() || (Integer) payloads.get(0) != 1) {
            ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.height = iconSize;
            viewHolder.itemView.setLayoutParams(lp);
        }
        // The listener is replaced on every bind, so it captures the latest bound position.
        viewHolder.itemView.setOnClickListener(v -> {
            onItemClicked(this, viewHolder, position, v);
        });
    }

    public static void onItemClicked(AiVideoSelectAdapter adapter, SelectViewHolder viewHolder, int position, View v) {
        // The holder's position is the one stored by its last bind with non-null data.
        adapter.selectedIndex = viewHolder.position;
        if (adapter.getItemCount() > 0) {
            // Every row gets payload 1, so both the old and the new highlight redraw without a
            // layout reset.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.notifyItemChanged(i, 1);
            }
        }
        if (adapter.listener != null) {
            // Passes null when the captured position is past the end of the list.
            adapter.listener.onFeatureSelected(adapter.items != null && adapter.items.size() > position ? adapter.items.get(position) : null,
                    viewHolder.position);
        }
    }

    /**
     * Row height in pixels, computed once when the class loads.
     */
    private static final int iconSize = ResourceUtil.dp(34.0f);

    static class SelectViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView titleView;
        public ImageView iconView;
        public int position;

        public SelectViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.title_textView);
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            iconView = itemView.findViewById(R.id.icon_imageView);
        }

        public void bind(int selectedIndex, int position, MellaZoFeatureData data) {
            // Null data leaves the views and the stored position as they were.
            if (data == null) return;
            this.position = position;
            titleView.setText(StringUtils2.isBlank(data.title) ? "" : data.title);

            // Only the selected row gets the rounded grey background with 5dp corners. The others
            // clear it, so a recycled view drops an old highlight.
            if (selectedIndex == position) {
                itemView.setBackground(ResourceUtil.getRoundCornerDrawable(
                        ResourceUtil.dp(5), ResourceUtil.dp(5),
                        ResourceUtil.dp(5), ResourceUtil.dp(5),
                        ResourceUtil.getColor("OnPage_Bg_Grey")
                ));
            } else {
                itemView.setBackground(null);
            }
            iconView.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
            titleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
            String iconUrl;
            // A non-blank iconUrl wins. Otherwise the icon name is joined to the config manager's
            // save path, so "/data/icons" and "cat.png" give "/data/icons/cat.png".
            if (StringUtils2.isNotBlank(data.iconUrl)) {
                iconUrl = data.iconUrl;
            } else {
                iconUrl = AiVideoConfigManager.getInstance().getTorleNiaSavePath()
                        + File.separator + data.icon;
            }
            Glide.with(AppContextHolder.getContext()).load(iconUrl).into(iconView);
        }

    }
}
