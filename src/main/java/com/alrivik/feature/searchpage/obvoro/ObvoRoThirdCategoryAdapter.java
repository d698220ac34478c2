/*
 * Binds a vertical list of third-level category titles. At most one row is selected, shown with a
 * check icon and blue text; the other rows get black text and no icon. All binding runs in the
 * payload overload of onBindViewHolder. A row tap records the new selection and rebinds every row
 * so the highlight moves. It then hands the tapped item, its title and its position to the owning
 * dialog through the click listener's dialog reference. The dialog supplies the list, the listener
 * and the starting selection before attaching the adapter.
 */
package com.alrivik.feature.searchpage.obvoro;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.obvoro.ThirdCategoryDialogListener;
import density.DensityUtil;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.cms.SearchObvoRoCmsData;
import com.alrivik.ui.resource.ResourceUtil;
import appenv.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ObvoRoThirdCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SearchObvoRoCmsData.ThirdCategoryData> thirdCategories = new ArrayList<>();
    public interface ItemClickListener {

    }


    private ItemClickListener itemClickListener;
    /**
     * -1 means no row is highlighted; only setSelectedPosition and a row tap change it.
     */
    private int selectedPosition = -1;

    public ObvoRoThirdCategoryAdapter(){
        setHasStableIds(true);
    }
    @Override
    public int getItemCount() {
        return thirdCategories != null ? thirdCategories.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are the row positions, so an item's id follows its index rather than its
        // content.
        return position;
    }

    /**
     * Keeps the caller's list by reference without notifying; the caller must refresh afterwards,
     * as the dialog does with notifyDataSetChanged.
     */
    public void setCategories(List<SearchObvoRoCmsData.ThirdCategoryData> thirdCategories) {
        this.thirdCategories = thirdCategories;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedPosition(int position) {
        // Out-of-range values, including -1, are ignored and keep the current selection, so
        // passing -1 never clears a highlight.
        if (thirdCategories != null && position < thirdCategories.size() && position >= 0) {
            selectedPosition = position;
        }

    }

    /**
     * Left empty: RecyclerView routes binds through the three-argument overload below, which is
     * overridden and does all the work.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_ai_write_third_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List payloads) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Every bind resets the row to match-parent width and wrap-content height, replacing the
        // params from inflation.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemViewHolder.itemView.setLayoutParams(lp);
        int selectedPosition = this.selectedPosition;
        // Falls back to an empty title when the position is past the list or the entry is null;
        // the dialog keeps null entries to preserve indexes.
        String title = thirdCategories.size()>position&&thirdCategories.get(position)!=null ? thirdCategories.get(position).title : "";
        // Recorded so the click handler reads the position of this bind.
        itemViewHolder.position = position;

        itemViewHolder.titleView.setText(title);
        if (selectedPosition == position) {
            itemViewHolder.selectIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_write_select.png"));
            itemViewHolder.titleView.setTextColor(ResourceUtil.getColor("Button_Blue", 1.0F));
        } else {
            itemViewHolder.titleView.setTextColor(ResourceUtil.getColor("Text_Black", 1.0F));
            itemViewHolder.selectIcon.setImageDrawable(null);
        }

        // Titles over five characters get a 150dp minimum width, others 125dp; a six-letter title
        // gets 150dp. The dialog uses the same rule to keep the panel on screen.
        int minWidth = title != null && title.length() > 5 ? DensityUtil.dpToPx(150.0F) : DensityUtil.dpToPx(125.0F);
        itemViewHolder.itemView.setMinimumWidth(minWidth);

        itemViewHolder.itemView.setOnClickListener(v -> {
            // Updated before the refresh so each rebound row compares against the new value.
            this.selectedPosition = itemViewHolder.position;

            if (getItemCount() > 0) {
                for (int i = 0; i < getItemCount(); i++) {
                    // Every row is rebound because the previously selected row is not tracked and
                    // could be any of them.
                    notifyItemChanged(i, 1);
                }
            }
            if (itemClickListener != null) {
                // Looked up by the position captured at bind time; null if the list has shrunk
                // since then.
                SearchObvoRoCmsData.ThirdCategoryData itemData = (thirdCategories != null && thirdCategories.size() > position) ? thirdCategories.get(position) : null;
                String title1 = itemViewHolder.titleView.getText() != null ? itemViewHolder.titleView.getText().toString() : "";
                int position1 = itemViewHolder.position;
                // Requires the listener to be a ThirdCategoryDialogListener, whose dialog field is
                // the target; any other implementation throws a ClassCastException here.
                ObvoRoThirdCategoryDialog.handleItemSelected(((ThirdCategoryDialogListener)itemClickListener).dialog, itemData, title1, position1);
            }
        });
    }

    /**
     * Caches the row's views and fixes the title styling once at creation: bold, single line,
     * ellipsized at the end.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView titleView;
        public ImageView selectIcon;

        public int position;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.ai_write_third_tv);
            // Capped at 60% of screen width, for example 648px on a 1080px-wide display.
            titleView.setMaxWidth((int)(AppEnvironment.displayMetrics.widthPixels * 0.6));
            // Size is read from a dimension resource and applied in pixels, truncated to a whole
            // pixel.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) ResourceUtil.getDimension(R.dimen.search_input_ai_search_keyword_textsize_evo));
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);

            selectIcon = (ImageView) itemView.findViewById(R.id.ai_write_select_iv);
        }
    }
}
