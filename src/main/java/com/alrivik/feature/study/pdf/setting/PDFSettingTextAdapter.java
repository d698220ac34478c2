/*
 * Lists text options in a RecyclerView, and after any tap only the tapped item in the whole list
 * stays enabled. The tap writes the item's value into the shared PDFSettingConfigStore according
 * to its configType, reports the click and rebinds every row.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PDFSettingTextAdapter extends RecyclerView.Adapter {
    private List<TextSettingItem> items;
    private PDFSettingConfigStore settingStore;
    private PDFSettingParams statInfo;

    public PDFSettingTextAdapter(List<TextSettingItem> items, PDFSettingConfigStore settingStore, PDFSettingParams statInfo) {
        this.items = items;
        this.settingStore = settingStore;
        this.statInfo = statInfo;
    }

    static class TextItemViewHolder extends RecyclerView.ViewHolder {

        PDFSettingTextItemView textItemView;

        public TextItemViewHolder(PDFSettingTextItemView textItemView) {
            super(textItemView);
            this.textItemView = textItemView;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context cxt = parent.getContext();
        PDFSettingTextItemView itemView = new PDFSettingTextItemView(cxt);
        return new TextItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextItemViewHolder) {
            PDFSettingTextItemView itemView = ((TextItemViewHolder) holder).textItemView;
            TextSettingItem item = items.get(position);
            if (item != null) {
                itemView.bind(item.title, item.description, false);
                itemView.setEnable(item.enabled);
                // The listener captures this position's item and replaces the previous listener on
                // each bind, so a recycled view bound to a non-null item acts on that item.
                itemView.setOnClickListener(v -> onItemClick(this, item, v));
            }
        }
    }

    /**
     * Static and given the adapter explicitly; it clears enabled on all items, even those of
     * another configType, before enabling the tapped one.
     */
    public static void onItemClick(PDFSettingTextAdapter adapter, TextSettingItem item, View v) {
        for (TextSettingItem settingItem : adapter.items) {
            settingItem.enabled = false;
        }
        item.enabled = true;
        // PAGE_DEPRESS items must hold a non-null Boolean value and PAGE_SIZE items a
        // PageSizeConfig, or the casts and unboxing throw; any other type only changes the
        // selection.
        if (item.configType == PDFSettingConfig.ConfigType.PAGE_DEPRESS) {
            adapter.settingStore.setCompress((Boolean) item.value);
            // 上报压缩按钮点击
            PDFSettingStats.reportFileSizeClick(adapter.statInfo, (Boolean) item.value);
        } else if (item.configType == PDFSettingConfig.ConfigType.PAGE_SIZE) {
            adapter.settingStore.setPageSizeConfig((PDFSettingConfig.PageSizeConfig) item.value);
            // 上报页面大小按钮点击
            PDFSettingStats.reportPageSizeClick(adapter.statInfo, ((PDFSettingConfig.PageSizeConfig) item.value).name);
        }
        // A full refresh is needed because the previously enabled row, at an unknown position,
        // must also redraw as disabled.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
