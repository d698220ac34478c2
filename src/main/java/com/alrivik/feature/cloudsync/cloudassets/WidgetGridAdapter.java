/*
 * Shows WidgetInfo entries as grid cells with an icon, a title and one action icon, and reports
 * taps on the action icon to an OnItemActionListener. setItems copies the given list, so later
 * changes to the caller's list do not reach the grid until setItems is called again. The mode only
 * chooses which action icon is drawn; the click path is the same in every mode.
 */
package com.alrivik.feature.cloudsync.cloudassets;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.context2.AppContextHolder;
import app.telnovan.TelnoVanManager;

import com.bririlin.browser.R;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for navigation and folder items
 */
public class WidgetGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WidgetInfo> items = new ArrayList<>();
    private OnItemActionListener listener;
    /**
     * Mode 0 draws navi_delete.svg; any other value draws navi_add.svg.
     */
    private final int mode; // 0=delete, otherwise add

    public WidgetGridAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The old internal list is cleared and replaced by a copy of the data. A null argument throws,
     * because the ArrayList copy constructor needs a collection.
     */
    public void setItems(List<WidgetInfo> data) {
        items.clear();
        items = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GridItemViewHolder gridHolder = (GridItemViewHolder) holder;
        WidgetInfo widget = items.get(position);

        gridHolder.titleView.setText(widget.getDisplayTitle());
        gridHolder.titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        Drawable icon;
        // Entries whose url starts with ext:navifunc: and have no user custom icon get their icon
        // by url. All other entries get an icon from the general lookup, which falls back to a
        // name derived from the url when the hardcoded icon name is empty.
        if (widget.getUrl() != null && widget.getUrl().startsWith("ext:navifunc:")
                && widget.getUserCustomIconName() == null) {
            icon = NavigationIconManager.getInstance().getNaviFuncIcon(widget.getUrl());
        } else {
            String hardcodeIcon = TextUtils.isEmpty(widget.getHardcodeIconName())
                    ? NavigationIconManager.getIconNameForUrl(widget.getUrl()) : widget.getHardcodeIconName();
            icon = NavigationIconManager.getInstance().getIcon(AppContextHolder.getContext(),
                    widget.getIconName(), widget.getBackupIconName(), hardcodeIcon,
                    widget.getUserCustomIconName(), widget);
        }
        gridHolder.iconView.setImageDrawable(icon);

        // The icon is greyed whenever TelnoVanManager reports it is enabled.
        if (TelnoVanManager.getInstance().isTelnoVanEnabled()) {
            TelnoVanManager.makeGrey(gridHolder.iconView);
        }

        if (mode == 0) { // delete / cloud-upload
            gridHolder.actionView.setImageDrawable(ResourceUtil.getSvgDrawable("navi_delete.svg"));
        } else { // add
            gridHolder.actionView.setImageDrawable(ResourceUtil.getSvgDrawable("navi_add.svg"));
        }
        // The click handler captures the position from bind time. If the list changes without a
        // rebind, the listener still receives the old index together with the bound widget.
        gridHolder.actionView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemAction(widget, position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cloud_navigation_item, parent, false);
        return new GridItemViewHolder(view);
    }

    public interface OnItemActionListener {
        void onItemAction(WidgetInfo widget, int position);
    }

    static class GridItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView actionView;
        public TextView titleView;

        public GridItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_imageView);
            // The action icon comes from the delete_imageView id in both modes.
            actionView = itemView.findViewById(R.id.delete_imageView);
            titleView = itemView.findViewById(R.id.title_textView);
        }
    }
}
