/*
 * Shows a list of MellaZoFeatureData entries as single-selection rows, each with a bold one-line
 * title and an icon. All binding happens in the payload-aware onBindViewHolder. A tap goes through
 * onItemClicked, which stores the tapped row as selectedPosition, rebinds every row with payload 1
 * so only the highlight changes, and then tells the FeatureSelectListener. setItems replaces the
 * list without notifying, so the caller must refresh the view itself, and selectById only moves
 * the stored selection.
 */
package com.alrivik.feature.searchpage.mellazo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.context2.AppContextHolder;
import app.util5.StringUtils2;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MellaZoFeatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row height: 34dp converted to pixels once when the class loads, then applied on every full
     * bind.
     */
    private static final int itemHeight = ResourceUtil.dpToPxI(34.0f);
    private FeatureSelectListener listener;
    private List<MellaZoFeatureData> items = new ArrayList();
    /**
     * Index of the highlighted row; it starts at the first row.
     */
    private int selectedPosition = 0;

    static class FeatureViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public int position;
        public View rootView;
        public TextView titleView;

        public FeatureViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            TextView textView = (TextView) itemView.findViewById(R.id.title_textView);
            this.titleView = textView;
            textView.setTypeface(null, 1);
            this.titleView.setSingleLine();
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            this.iconView = (ImageView) itemView.findViewById(R.id.icon_imageView);
        }
    }

    /**
     * The new selection is holder.position, set during the last bind. The item passed on is looked
     * up by pos, the position captured when the click listener was attached; an index past the
     * list end sends null.
     */
    public static void onItemClicked(MellaZoFeatureAdapter adapter, FeatureViewHolder holder, int pos, View v) {
        adapter.selectedPosition = holder.position;
        // Payload 1 makes each row redraw its highlight without resetting its layout parameters.
        if (adapter.getItemCount() > 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.notifyItemChanged(i, 1);
            }
        }
        if (adapter.listener != null) {
            adapter.listener.onFeatureSelected((adapter.items == null || adapter.items.size() <= pos) ? null : adapter.items.get(pos), holder.position);
        }
    }

    public MellaZoFeatureAdapter() {
        // Ids come from getItemId, which returns the position, so an id stays tied to a row only
        // while the list order does.
        setHasStableIds(true);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<MellaZoFeatureData> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<MellaZoFeatureData> items) {
        this.items = items;
    }

    public void setItemSelectedListener(FeatureSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Scans the whole list, so with duplicate ids the last match wins. An id that matches nothing
     * leaves the selection unchanged, and a blank id resets it to the first row. Nothing is
     * redrawn here.
     */
    public void selectById(String id) {
        if (StringUtils2.isNotBlank(id)) {
            for (int i = 0; i < this.items.size(); i++) {
                MellaZoFeatureData item = this.items.get(i);
                if (item != null && id.equals(item.id)) {
                    this.selectedPosition = i;
                }
            }
            return;
        }
        this.selectedPosition = 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_ai_pic_select_item, parent, false);
        FeatureViewHolder holder = new FeatureViewHolder(view);
        return holder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position, @NotNull List payloads) {
        final FeatureViewHolder viewHolder = (FeatureViewHolder) holder;
        // A position past the list end yields null, and such a row keeps whatever title, icon and
        // position it showed before.
        MellaZoFeatureData item = this.items.size() > position ? this.items.get(position) : null;
        int selectedPosition = this.selectedPosition;
        if (item == null) {
            viewHolder.getClass();
        } else {
            viewHolder.position = position;
            viewHolder.titleView.setText(StringUtils2.isBlank(item.title) ? "" : item.title);
            if (selectedPosition == position) {
                viewHolder.rootView.setBackground(ResourceUtil.createRoundCornerDrawable(ResourceUtil.dpToPxI(5.0f), ResourceUtil.dpToPxI(5.0f), ResourceUtil.dpToPxI(5.0f), ResourceUtil.dpToPxI(5.0f), ResourceUtil.getColor("OnPage_Bg_Grey")));
            } else {
                viewHolder.rootView.setBackground(null);
            }
            viewHolder.iconView.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1.0F));
            viewHolder.titleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1.0F));
            // A non-blank iconUrl is loaded as given. Otherwise the icon name is joined to the
            // config pack folder; for example, icon "a.png" with folder "/p" becomes "/p/a.png".
            String icon = StringUtils2.isNotBlank(item.iconUrl) ? item.iconUrl : MellaZoConfigManager.getInstance().getPackSavePath() + File.separator + item.icon;
            Glide.with(AppContextHolder.getContext()).load(icon).into(viewHolder.iconView);
        }
        // Payload 1 only refreshes the selection state, so the layout is left as it is.
        if (payloads.isEmpty() || ((Integer) payloads.get(0)).intValue() != 1) {
            // Full width (-1 is MATCH_PARENT). The -2 height is overwritten on the next line with
            // the fixed itemHeight.
            ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
            layoutParams.height = itemHeight;
            viewHolder.rootView.setLayoutParams(layoutParams);
        }
        // A new listener is attached on every bind, including payload-1 rebinds, and it captures
        // this bind's position.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                MellaZoFeatureAdapter.onItemClicked(MellaZoFeatureAdapter.this, viewHolder, position, view);
            }
        });
    }
}
