/*
 * Shows cloud widgets in a horizontal strip using the same cell layout as the grid, with margins
 * computed per position so that the row has padding at both ends. setItems keeps the caller's list
 * itself, so removeItem changes that same list. Tapping a cell's add icon sends the widget to the
 * window held by the listener through ManageCloudNavigationWindow.onCloudWidgetAdd.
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
import app.cloudsync.ManageCloudClickListener;
import density.DensityUtil;
import app.telnovan.TelnoVanManager;

import com.bririlin.browser.R;
import app.sysinfo.DimenUtil;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal adapter for cloud sync widgets
 */
public class WidgetStripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WidgetInfo> items = new ArrayList<>();
    private WidgetListener listener;
    private final int spacing;
    private final int edgePadding;

    public WidgetStripAdapter() {
        // The spacing reserves 335 dp and splits the rest five ways. Example: on a 1080 px screen
        // where dpToPx(335) gives 1005 px, the spacing is (1080 - 1005) / 5 = 15 px, with any
        // remainder dropped.
        int screenWidth = DimenUtil.getScreenWidth(AppContextHolder.getContext());
        int resourceScreenWidth = ResourceUtil.sScreenWidth;
        spacing = (screenWidth - DensityUtil.dpToPx(335.0F)) / 5;
        edgePadding = DensityUtil.dpToPx(22.0F);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removes the first entry equal to the widget from the shared list, then redraws every cell.
     */
    public void removeItem(WidgetInfo widget) {
        items.remove(widget);
        notifyDataSetChanged();
    }

    public void setItems(List<WidgetInfo> data) {
        items = data;
        notifyDataSetChanged();
    }

    public void setListener(WidgetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StripItemViewHolder stripHolder = (StripItemViewHolder) holder;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) stripHolder.itemView.getLayoutParams();

        // The first cell gets only the left edge padding. The last cell gets the spacing on its
        // left and the edge padding on its right, and the cells between get only the spacing. With
        // a single item the first branch wins, so that cell has no right padding. With three items
        // the margins are edge, spacing, and spacing plus edge.
        if (position == 0) {
            lp.setMargins(edgePadding, 0, 0, 0);
        } else if (position == getItemCount() - 1) {
            lp.setMargins(spacing, 0, edgePadding, 0);
        } else {
            lp.setMargins(spacing, 0, 0, 0);
        }
        stripHolder.itemView.setLayoutParams(lp);

        WidgetInfo widget = items.get(position);
        stripHolder.titleView.setText(widget.getDisplayTitle());
        stripHolder.titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        Drawable icon;
        // Icon choice follows the same rule as the grid adapter: a navi function icon by url
        // unless a custom icon is set, otherwise the general lookup.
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
        stripHolder.iconView.setImageDrawable(icon);

        if (TelnoVanManager.getInstance().isTelnoVanEnabled()) {
            TelnoVanManager.makeGrey(stripHolder.iconView);
        }

        // Every strip cell shows the add icon.
        stripHolder.actionView.setImageDrawable(ResourceUtil.getSvgDrawable("navi_add.svg"));
        stripHolder.actionView.setOnClickListener(v -> {
            if (listener != null) {
                // The listener must be a ManageCloudClickListener; any other WidgetListener makes
                // this cast throw. The position captured at bind time is passed along.
                ManageCloudNavigationWindow.onCloudWidgetAdd(
                        ((ManageCloudClickListener) listener).window, widget, position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cloud_navigation_item, parent, false);
        return new StripItemViewHolder(view);
    }

    /**
     * Has no methods. It only types the listener field, and the click handler reaches the window
     * through the concrete class.
     */
    public interface WidgetListener {
    }

    static class StripItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView actionView;
        public TextView titleView;

        public StripItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_imageView);
            actionView = itemView.findViewById(R.id.delete_imageView);
            titleView = itemView.findViewById(R.id.title_textView);
        }
    }
}
