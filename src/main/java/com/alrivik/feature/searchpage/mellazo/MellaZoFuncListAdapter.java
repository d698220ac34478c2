/*
 * Binds a list of MellaZoFunListData entries as chips sized to their content, each with a bold
 * title, an optional icon and an optional trailing icon. onBindViewHolder picks the item, clears
 * any custom backgrounds and hands off to FuncViewHolder.bind, then sets margins on full binds and
 * wires the click. A click records the selected index, redraws every chip with payload 1, and
 * reports the view, item and index to the OnFuncItemClickListener. The selection starts at -1
 * (none) and clearSelection returns it there. The origin-size scale chip is made unclickable.
 */
package com.alrivik.feature.searchpage.mellazo;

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
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import mellazo.search.MellaZoImageHelper;
import switches.AiPicSwitch;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.searchpage.cms.MellaZoFunListData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MellaZoFuncListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnFuncItemClickListener itemClickListener;
    private List<MellaZoFunListData> items = new ArrayList();
    /**
     * -1 means no chip is highlighted. Any index outside the list behaves the same, since no row's
     * position matches it.
     */
    private int selectedPosition = -1;

    public interface OnFuncItemClickListener {
        void onItemClick(View view, MellaZoFunListData mellaZoFunListData, int index);
    }

    static class FuncViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        /**
         * Optional overrides for the default drawables built in bind. onBindViewHolder resets both
         * to null before each bind, so within this adapter the defaults are always used.
         */
        private Drawable normalBackground;
        private Drawable selectedBackground;
        public ImageView iconView;
        public TextView titleView;
        public ImageView expandIconView;
        public int position;

        public FuncViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            TextView textView = (TextView) itemView.findViewById(R.id.title_textView);
            this.titleView = textView;
            textView.setTypeface(null, 1);
            this.titleView.setSingleLine();
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            this.iconView = (ImageView) itemView.findViewById(R.id.icon_imageView);
            this.expandIconView = (ImageView) itemView.findViewById(R.id.expand_imageView);
        }

        /**
         * position is stored even for a null item, so a click still reports an index; the rest of
         * the row is left untouched in that case.
         */
        public void bind(int selectedPosition, int position, MellaZoFunListData item) {
            this.position = position;
            if (item == null) {
                return;
            }
            this.titleView.setText(StringUtils2.isBlank(item.getTitle()) ? "" : item.getTitle());
            this.titleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1.0F));
            // Chips with the prompt, expand, enhance or history ids always keep the normal look,
            // even at the selected index.
            if (selectedPosition != position || StringUtils2.equalsNullSafe(item.getId(), "mellaZoPrompt") || StringUtils2.equalsNullSafe(item.getId(), "mellaZoExpand") || StringUtils2.equalsNullSafe(item.getId(), "mellaZoEnhance") || StringUtils2.equalsNullSafe(item.getId(), "mellaZoHistory")) {
                if (this.normalBackground != null) {
                    this.rootView.setBackground(this.normalBackground);
                } else {
                    // Default normal look: grey stroke of width 1, white fill, 8dp corners.
                    this.rootView.setBackground(ResourceUtil.createStrokeRoundDrawable(ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0F), 1, ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1.0F), ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1.0F), DimenUtil.dpToPx(8.0F)));
                }
            } else if (this.selectedBackground != null) {
                this.rootView.setBackground(this.selectedBackground);
            } else {
                // Default selected look: the same stroke with a grey fill.
                this.rootView.setBackground(ResourceUtil.createStrokeRoundDrawable(ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0F), 1, ResourceUtil.getColorWithAlpha("OnPage_Bg_Grey", 1.0F), ResourceUtil.getColorWithAlpha("OnPage_Bg_Grey", 1.0F), DimenUtil.dpToPx(8.0F)));
            }
            // Cancels any pending Glide load and drops the tint left by the holder's previous
            // item, so a recycled chip can't show the wrong icon.
            Glide.with(AppContextHolder.getContext()).clear(this.iconView);
            this.iconView.setColorFilter(null);
            if (!StringUtils2.isBlank(item.getIcon())) {
                this.iconView.setVisibility(0);
                // Icons load one of three ways. Ids the image helper claims as its mode go through
                // its rounded loader, web icons go through Glide with 3dp corners, and anything
                // else is a bundled drawable tinted black.
                if (MellaZoImageHelper.isMellaZoMode(item.getId())) {
                    MellaZoImageHelper.loadRoundedImage(this.iconView, item.getIcon(), item.getId(), item.isWebIcon());
                } else if (item.isWebIcon()) {
                    Glide.with(AppContextHolder.getContext()).load(item.getIcon()).transform(new RoundedCorners(ResourceUtil.dpToPxI(3.0F))).into(this.iconView);
                } else {
                    this.iconView.setImageDrawable(ResourceUtil.getDrawable(item.getIcon()));
                    this.iconView.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1.0F));
                }
            } else {
                // With no icon, the view is cleared and set to GONE (8) so it takes no space.
                this.iconView.setImageDrawable(null);
                this.iconView.setVisibility(8);
            }
            if (item.getShowExpandIcon()) {
                this.expandIconView.setVisibility(0);
                this.expandIconView.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1.0F));
                // The history chip gets its own trailing image; every other chip shows the arrow.
                if (item.getId().equals("mellaZoHistory")) {
                    this.expandIconView.setImageDrawable(ResourceUtil.getDrawable("icon_ai_pic_jump_history.png"));
                } else {
                    this.expandIconView.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_func_arrow.png"));
                }
            } else {
                this.expandIconView.setVisibility(8);
                this.expandIconView.setImageDrawable(null);
            }
            // Runs after the expand-icon logic, so the origin scale chip never shows the trailing
            // icon, whatever getShowExpandIcon says.
            if (MellaZoFuncListAdapter.isOriginScaleItem(item)) {
                this.expandIconView.setVisibility(8);
                this.expandIconView.setImageDrawable(null);
            }
        }

        /**
         * Takes effect only if called before bind, since bind reads these fields.
         */
        public void setBackgrounds(Drawable normal, Drawable selected) {
            this.normalBackground = normal;
            this.selectedBackground = selected;
        }
    }

    /**
     * The new selection is holder.position from the last bind. The reported item is looked up by
     * pos, the position captured with the listener; an index past the list end sends null. Every
     * chip is redrawn with payload 1 before the listener runs.
     */
    public static void onItemClicked(MellaZoFuncListAdapter adapter, FuncViewHolder holder, int pos, View v) {
        adapter.selectedPosition = holder.position;
        if (adapter.getItemCount() > 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.notifyItemChanged(i, 1);
            }
        }
        if (adapter.itemClickListener != null) {
            View view = holder.rootView;
            adapter.itemClickListener.onItemClick(view, (adapter.items == null || adapter.items.size() <= pos) ? null : adapter.items.get(pos), holder.position);
        }
    }

    public MellaZoFuncListAdapter() {
        // Ids equal positions through getItemId, so they stay tied to a chip only while the list
        // order does.
        setHasStableIds(true);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<MellaZoFunListData> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        return position;
    }

    /**
     * Resets to no highlight and rebinds every row fully, so margins are reapplied too.
     */
    public void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * True only with the switch enabled, id "mellaZoScale" and a title equal to the "origin" size
     * title. Such a chip can't be clicked.
     */
    public static boolean isOriginScaleItem(MellaZoFunListData item) {
        return item != null && AiPicSwitch.isEnabled() && "mellaZoScale".equals(item.getId()) && MellaZoConfigManager.getInstance().getSizeTitle("origin").equals(item.getTitle());
    }

    public void setItems(List<MellaZoFunListData> items) {
        this.items = items;
    }

    public void setItemClickListener(OnFuncItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_ai_pic_func_list_item, parent, false);
        FuncViewHolder holder = new FuncViewHolder(view);
        return holder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position, @NotNull List payloads) {
        final FuncViewHolder viewHolder = (FuncViewHolder) holder;
        MellaZoFunListData item = this.items.size() > position ? this.items.get(position) : null;
        // Clears overrides from any earlier use, so bind falls back to its default drawables.
        viewHolder.setBackgrounds(null, null);
        viewHolder.bind(this.selectedPosition, position, item);
        // Payload 1 only refreshes the selection state, so the layout is left as it is.
        if (payloads.isEmpty() || ((Integer) payloads.get(0)).intValue() != 1) {
            // The chip wraps its content. The first chip gets a 20dp left margin, the last gets
            // 20dp on the right, and every other gap is 8dp. With three chips, left/right margins
            // are 20/8, 0/8 and 0/20; a single chip gets 20/20.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-2, -2);
            float rightDp = 20.0f;
            int lft = 0;
            if (position == 0) {
                int minSpacing = ResourceUtil.dimenBase;
                lft = DimenUtil.dpToPx(20.0f);
            }
            layoutParams.leftMargin = lft;
            if (position == this.items.size() - 1) {
                int minSpacing2 = ResourceUtil.dimenBase;
            } else {
                int minSpacing3 = ResourceUtil.dimenBase;
                rightDp = 8.0f;
            }
            layoutParams.rightMargin = DimenUtil.dpToPx(rightDp);
            viewHolder.rootView.setLayoutParams(layoutParams);
        }
        // The origin scale chip is made unclickable and gets no new listener on this bind.
        if (isOriginScaleItem(item)) {
            viewHolder.rootView.setClickable(false);
            return;
        }
        // Re-enabled for every other chip, since a recycled holder may earlier have been made
        // unclickable for an origin scale item.
        viewHolder.rootView.setClickable(true);
        // The listener captures this bind's position, which onItemClicked uses to pick the
        // reported item.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                MellaZoFuncListAdapter.onItemClicked(MellaZoFuncListAdapter.this, viewHolder, position, view);
            }
        });
    }
}
