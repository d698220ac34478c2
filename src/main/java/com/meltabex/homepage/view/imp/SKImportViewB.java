/*
 * Shows one horizontal row of equally wide, elevated, rounded import cards, with no title. setData
 * rebuilds the row from a list of ImportItem and hides the view when that list is null or empty.
 * Each card's click passes its bound ImportItem to the AssetDataListener. The items list mirrors
 * the cards so setListener can rebind their clicks, while handlers made in setData read the
 * listener field at click time.
 */
package com.meltabex.homepage.view.imp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltabex.homepage.view.main.AssetDataListener;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.importer2.ImportItem;
import app.sysinfo.DimenUtil;

public class SKImportViewB extends LinearLayout implements ImportView {
    private final LinearLayout container;
    /**
     * Cards in the same order as container's children; cleared and refilled with them so
     * setListener sees only current cards.
     */
    private final List<ItemView> items;
    private AssetDataListener listener;

    public SKImportViewB(@NonNull Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        items = new ArrayList<>();
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The row is the only child. MATCH_PARENT (-1) width spans the view, and a 4dp margin is
        // left below it.
        this.addView(container, new LinearLayout.LayoutParams(-1, -2) {
            {
                bottomMargin = DimenUtil.dpToPx(4);
            }
        });
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setData(@Nullable List<ImportItem> datas) {
        // Views and the items list are cleared together, so repeated calls replace the cards
        // instead of appending them.
        container.removeAllViews();
        items.clear();
        // A null or empty list hides the view with GONE so it takes no space; the next non-empty
        // call makes it VISIBLE again.
        if (datas == null || datas.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        for (ImportItem data : datas) {
            ItemView itemView = new ItemView(getContext());
            itemView.bindItem(data);
            // Each card is 48dp tall, with MATCH_PARENT width and weight 1, so cards share the row
            // equally. With two items each gets half the width inside the 16dp padding, with 8dp
            // between them.
            container.addView(itemView, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(48)) {
                {
                    this.weight = 1;
                    leftMargin = DimenUtil.dpToPx(4);
                    rightMargin = DimenUtil.dpToPx(4);
                }
            });
            // Reading the field at click time skips a null listener and also picks up a later
            // setListener call.
            itemView.setOnClickListener(view -> { if (listener != null) listener.onAssetItemSelected(itemView.getData()); });
            items.add(itemView);
        }
        container.setPadding(DimenUtil.dpToPx(16), 0, DimenUtil.dpToPx(16), 0);
        setVisibility(VISIBLE);
    }

    @Override
    public void setListener(AssetDataListener listener) {
        // Existing cards get handlers bound directly to this listener; cards made by a later
        // setData use the field instead.
        for (ItemView item : items) {
            item.setOnClickListener(view -> listener.onAssetItemSelected(item.getData()));
        }
        this.listener = listener;

    }

    /**
     * A card centring a 24dp icon and a bold 14sp label, on a white rounded background with a 1dp
     * stroke, with an 8dp elevation shadow in a faint colour.
     */
    private static class ItemView extends FrameLayout {

        private final ImageView icon;
        private final TextView label;
        private ImportItem data;

        public ItemView(Context context) {
            super(context);
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            icon = new ImageView(context);
            container.addView(icon, new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24)) {
                {
                    gravity = Gravity.CENTER;
                }
            });

            label = new TextView(context);
            label.setTextSize(14);
            label.setTextColor(0xcc000000);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            container.addView(label, new LinearLayout.LayoutParams(-2, DimenUtil.dpToPx(24)) {
                {
                    gravity = Gravity.CENTER;
                    leftMargin = DimenUtil.dpToPx(4);
                }
            });
            addView(container, new LayoutParams(-2, -2) {
                {
                    gravity = Gravity.CENTER;
                }
            });
            // The background corners and the outline share this radius, so the shadow matches the
            // drawn shape.
            int radius = DimenUtil.dpToPx(8);
            setBackgroundDrawable(ResourceUtil.createStrokeDrawable(0x0c000000, DimenUtil.dpToPx(1), Color.WHITE, radius));
            // The shadow colour setters are only available from API 28 (P); below that the default
            // colour applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setOutlineAmbientShadowColor(0x10000000);
                setOutlineSpotShadowColor(0x10000000);
            }
            setElevation(DimenUtil.dpToPx(8));
            // The shadow follows this outline, recomputed from the view's current size, so it
            // keeps rounded corners.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }

        /**
         * Stores data for the click handler and shows its icon and title; data must be non-null
         * since its getters are called here.
         */
        public void bindItem(ImportItem data) {
            this.data = data;
            this.icon.setImageResource(data.getIconRes());
            this.label.setText(data.getTitle());
        }

        public ImportItem getData() {
            return data;
        }
    }
}
