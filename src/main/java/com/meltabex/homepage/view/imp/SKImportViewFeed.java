/*
 * Places import cards directly inside this horizontal LinearLayout, one equally wide, tinted,
 * rounded card per ImportItem, with no title or inner row. setData clears and rebuilds the cards
 * and hides the view for a null or empty list. Each card's click passes its bound ImportItem to
 * the listener field, read at click time. Because setListener only stores that field, it takes
 * effect for cards already shown as well as for later ones.
 */
package com.meltabex.homepage.view.imp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltabex.homepage.view.main.AssetDataListener;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.importer2.ImportItem;
import app.sysinfo.DimenUtil;

public class SKImportViewFeed extends LinearLayout implements ImportView {
    /**
     * Cards in display order, cleared and refilled together with the child views in setData.
     */
    private final List<ItemView> items;
    private AssetDataListener listener;

    public SKImportViewFeed(@NonNull Context context) {
        super(context);

        this.items = new ArrayList<>();
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setData(@Nullable List<ImportItem> datas) {
        // This view is itself the row, so removeAllViews drops every card and leaves no other
        // child.
        this.removeAllViews();
        items.clear();
        if (datas == null || datas.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        for (ImportItem data : datas) {
            ItemView itemView = new ItemView(getContext());
            itemView.bindItem(data);
            // Cards are 44dp tall, and weight 1 with MATCH_PARENT width shares the width equally.
            // The 4.5dp margins give 9dp between neighbours and 4.5dp at the outer edges, since no
            // padding is added.
            this.addView(itemView, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(44)) {
                {
                    this.weight = 1;
                    this.leftMargin = DimenUtil.dpToPx(4.5f);
                    this.rightMargin = DimenUtil.dpToPx(4.5f);
                }
            });
            // A null listener is skipped; the field is read on each click, not at binding time.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAssetItemSelected(itemView.getData());
                }
            });
            items.add(itemView);
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void setListener(AssetDataListener listener) {
        // Only stored: the existing handlers read this field when clicked, so no rebinding is
        // needed.
        this.listener = listener;
    }

    /**
     * A card with a flat rounded background of 8dp corner radius, coloured through
     * ColorUtil.withAlpha, holding a centred 24dp icon and a bold 14sp label, with no stroke or
     * elevation.
     */
    private static class ItemView extends FrameLayout {

        private ImageView icon;
        private TextView label;
        private ImportItem data;

        public ItemView(@NonNull Context context) {
            super(context);

            setBackground(ResourceUtil.createRoundRectBackground(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), ColorUtil.withAlpha(0.08f, 0xD82FF)));
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            addView(container, new LayoutParams(-2, -2) {
                {
                    gravity = Gravity.CENTER;
                }
            });

            icon = new ImageView(context);
            container.addView(icon, new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24)) {
                {
                    gravity = Gravity.CENTER;
                }
            });
            label = new TextView(context);
            label.setTextColor(0xff222222);
            label.setTextSize(14);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            // The label wraps its text and has an 8dp left margin, which separates it from the
            // icon.
            container.addView(label, new LinearLayout.LayoutParams(-2, -2) {
                {
                    leftMargin = DimenUtil.dpToPx(8);
                    gravity = Gravity.CENTER;
                }
            });
        }

        /**
         * Keeps data for the click handler and shows its icon and title; data must be non-null
         * because its getters are called here.
         */
        public void bindItem(ImportItem data) {
            this.data = data;
            icon.setImageResource(data.getIconRes());
            label.setText(data.getTitle());
        }

        public ImportItem getData() {
            return data;
        }
    }
}
