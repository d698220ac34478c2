/*
 * Builds a home-page strip with a centred title between two small icons, above a horizontal row of
 * equally wide, elevated, rounded import cards. setData rebuilds the row from a list of ImportItem
 * and hides the whole view when the list is null or empty. Each card's click passes its bound
 * ImportItem to the AssetDataListener. Cards are kept in items so setListener can rebind their
 * clicks, while the handlers that setData installs read the listener field at click time.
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

import com.bririlin.browser.R;
import com.meltabex.homepage.view.main.AssetDataListener;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.importer2.ImportItem;
import app.sysinfo.DimenUtil;

public class SKImportView extends LinearLayout implements ImportView {
    /**
     * Holds only the cards; the title is a separate child above it, so setData can clear this row
     * without touching the title.
     */
    private final LinearLayout container;
    /**
     * Mirrors the cards in container in list order; setListener walks it, so it must be cleared
     * and refilled together with container.
     */
    private final List<ItemView> items;
    /**
     * Read by the click handlers from setData at click time; while it is null those handlers
     * ignore clicks.
     */
    private AssetDataListener listener;

    public SKImportView(@NonNull Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        items = new ArrayList<>();
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout title = new LinearLayout(context);
        title.setOrientation(LinearLayout.HORIZONTAL);

        ImageView iconPre = new ImageView(context);
        iconPre.setImageResource(R.drawable.sk_home_import_title_icon);
        // The same drawable is used before and after the text, each 6dp by 8dp and vertically
        // centred in the title row.
        title.addView(iconPre, new LinearLayout.LayoutParams(DimenUtil.dpToPx(6), DimenUtil.dpToPx(8)) {
            {
                gravity = Gravity.CENTER_VERTICAL;
            }
        });

        TextView textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTextColor(0xcc000000);
        textView.setText(ResourceUtil.getString(R.string.SKImportView_ede6d340));
        // -2 is WRAP_CONTENT; the 8dp side margins keep the text apart from both icons.
        title.addView(textView, new LinearLayout.LayoutParams(-2, -2) {
            {
                gravity = Gravity.CENTER_VERTICAL;
                leftMargin = DimenUtil.dpToPx(8);
                rightMargin = DimenUtil.dpToPx(8);
            }
        });

        ImageView iconLat = new ImageView(context);
        iconLat.setImageResource(R.drawable.sk_home_import_title_icon);
        title.addView(iconLat, new LinearLayout.LayoutParams(DimenUtil.dpToPx(6), DimenUtil.dpToPx(8)) {
            {
                gravity = Gravity.CENTER_VERTICAL;
            }
        });
        // In this vertical LinearLayout, CENTER gravity centres the wrap-content title
        // horizontally.
        addView(title, new LinearLayout.LayoutParams(-2, -2) {
            {
                gravity = Gravity.CENTER;
            }
        });

        // -1 is MATCH_PARENT, so the card row spans the full width; it is added after the title,
        // so it sits below it.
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
        // Clearing the views and the items list together keeps them in step, so a repeated call
        // replaces the cards instead of appending to them.
        container.removeAllViews();
        items.clear();
        // GONE removes the view from layout entirely; a later non-empty call sets it back to
        // VISIBLE.
        if (datas == null || datas.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        for (ImportItem data : datas) {
            ItemView itemView = new ItemView(getContext());
            itemView.bindItem(data);
            // MATCH_PARENT width with weight 1 on every card splits the row equally. With three
            // items each gets a third of the padded width, and the 4dp margins leave 8dp between
            // neighbours and 20dp at each outer edge once the 16dp padding is added.
            container.addView(itemView, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(54)) {
                {
                    this.weight = 1;
                    leftMargin = DimenUtil.dpToPx(4);
                    rightMargin = DimenUtil.dpToPx(4);
                    topMargin = DimenUtil.dpToPx(10);
                }
            });
            // Reading the field when clicked means a listener set either before or after setData
            // is used, and a null one is skipped.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onAssetItemSelected(itemView.getData());
                }
            });
            items.add(itemView);
        }
        container.setPadding(DimenUtil.dpToPx(16), 0, DimenUtil.dpToPx(16), 0);
        setVisibility(VISIBLE);
    }

    @Override
    public void setListener(AssetDataListener listener) {
        // Replaces each existing card's handler with one bound directly to the given listener;
        // cards created by a later setData get handlers that read the field instead.
        for (ItemView item : items) {
            item.setOnClickListener(view -> listener.onAssetItemSelected(item.getData()));
        }
        this.listener = listener;

    }

    /**
     * A card that centres a 24dp icon and a bold 13sp label, drawn on a white rounded background
     * with a thin stroke and a 4dp elevation shadow.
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
            label.setTextSize(13);
            label.setTextColor(0xcc000000);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            container.addView(label, new LinearLayout.LayoutParams(-2, DimenUtil.dpToPx(24)) {
                {
                    gravity = Gravity.CENTER;
                    leftMargin = DimenUtil.dpToPx(4);
                }
            });
            // The inner row wraps its content and is centred in the card, so the icon and label
            // stay grouped in the middle however wide the weighted card becomes.
            addView(container, new LayoutParams(-2, -2) {
                {
                    gravity = Gravity.CENTER;
                }
            });
            // One radius is shared by the background and the outline, so the shadow corners match
            // the drawn corners.
            int radius = DimenUtil.dpToPx(8);
            setBackgroundDrawable(ResourceUtil.createStrokeDrawable(0x0c000000, DimenUtil.dpToPx(1), Color.WHITE, radius));
            // The shadow colour setters exist only from API 28 (P); older devices keep the default
            // shadow colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setOutlineAmbientShadowColor(0x33000000);
                setOutlineSpotShadowColor(0x33000000);
            }
            setElevation(DimenUtil.dpToPx(4));
            // Elevation shadows follow the view's outline; a rounded rectangle sized to the view
            // at each query keeps the shadow's corners rounded after resizes.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }

        /**
         * Keeps data for the click handler and shows its icon and title; data must be non-null
         * because its getters are called right away.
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
