/*
 * One row of the export file list, inflated from a layout resource. bind shows the item's name, a
 * time and size subtitle, a type icon and the selection mark. The select area toggles the item's
 * own selected flag and asks the owning SKExportDirViewer to recount. bind must run before the
 * select area is tapped, because the handler reads the bound item.
 */
package com.meltabex.file.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bridge2.BridgeRegistry;
import app.bridge2.ImageLoaderBridge;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import file.browser.FileIconProvider;

import java.text.Format;

import app.support.FileSizeFormatter;

import app.sysinfo.DimenUtil;

import math.random.DateFormatCache;

public class SKFileItemView extends LinearLayout {
    private FileItem item;
    private ImageView icon;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView selectIcon;
    private View selectLayout;

    public SKFileItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.sk_file_item_view, this, true);

        icon = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        selectIcon = findViewById(R.id.iv_select_icon);
        selectLayout = findViewById(R.id.ll_select);
    }

    /**
     * The item is null before the first bind. Selected items show a drawable asset and others a
     * 4dp rounded rectangle, set as the select icon's background.
     */
    private void updateSelectIcon() {
        if (item == null) return;
        ImageView imageView = selectIcon;
        Drawable drawable;
        if (item.isSelected()) {
            drawable = ResourceUtil.getDrawable("icon_file_picker_selected.png");
        } else {
            drawable = ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), DimenUtil.dpToPx(4f), 0x26000000);
        }
        imageView.setBackgroundDrawable(drawable);
    }

    public void bind(FileItem item, int position) {
        this.item = item;
        titleView.setText(this.item.getInfo().getName());
        Format formatter = DateFormatCache.getFormat(ResourceUtil.getString(R.string.date_format_hhmm));
        StringBuffer sb = new StringBuffer();
        // The subtitle is the modify time in the date_format_hhmm pattern, a middle dot, and then
        // the formatted size.
        sb.append(formatter.format(this.item.getInfo().getModifyTime()))
                .append(" \u00b7 ")
        .append(FileSizeFormatter.formatSize(this.item.getInfo().getSize()));
        subTitleView.setText(sb.toString());
        Drawable iconDrawable = FileIconProvider.getIcon(this.item.getInfo().getType());
        // When the type has no icon, an icon chosen from the file name is used instead.
        if (iconDrawable == null) {
            iconDrawable = BridgeRegistry.getBrowserBridge().getFileIcon(this.item.getInfo().getName());
        }
        icon.setImageDrawable(iconDrawable);
        // For type 4, the image loader also gets the file's path and the same icon view, after the
        // type icon above has been set.
        if (this.item.getInfo().getType() == 4) {
            ImageLoaderBridge imageLoaderBridge = BridgeRegistry.getBridge(ImageLoaderBridge.class);
            imageLoaderBridge.loadImage(getContext(), this.item.getInfo().getPath(), icon);
        }

        // Called last so that a recycled view shows the new item's selection.
        updateSelectIcon();
    }

    public void setItemListener(FileItemClickListener listener) {
        // Replaces any earlier handler. The listener must be an
        // SKExportDirViewer.ItemClickListener, because its viewer is read after the toggle.
        selectLayout.setOnClickListener(v -> {
            boolean selected = item.isSelected();
            item.setSelected(!selected);
            updateSelectIcon();
            SKExportDirViewer.refreshSelectionState(((SKExportDirViewer.ItemClickListener) listener).this$0);
        });
    }
}
