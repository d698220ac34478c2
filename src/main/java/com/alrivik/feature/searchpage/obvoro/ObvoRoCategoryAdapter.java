/*
 * Shows a horizontal strip of category chips and tracks one selected index, which the caller can
 * set and a tap updates. A tap stores the chip's position as selected and calls
 * notifyAllItemsChanged, which rebinds every row with payload 1. That refreshes colors, arrows and
 * icons without resetting layout params. The tap then reports the category, its displayed title
 * and its index to the click listener. The first category's flag decides for the whole strip
 * whether the third-category arrow shows. setCategories does not notify, so the caller must
 * trigger a refresh after it.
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

import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.cms.SearchObvoRoCmsData.ObvoRoData;
import com.alrivik.ui.resource.ResourceUtil;
import app.context2.ScreenInfo;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ObvoRoCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface CategoryClickListener {
        void onCategoryClick(ObvoRoData data, String title, int indexInList);
    }

    private List<ObvoRoData> categories = new ArrayList<>();
    private CategoryClickListener clickListener;
    /**
     * Starts at 0 and may hold any int; binding looks up the selected category only when this
     * index lies in the range from 0 to size minus 1.
     */
    private int selectedIndex = 0;


    public ObvoRoCategoryAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<ObvoRoData> getCategories() {
        return categories;
    }

    /**
     * Matches each entry's id or title and returns the first hit, or -1 when the list is empty or
     * nothing matches; TextUtils.equals treats two nulls as equal, so a null argument matches the
     * first entry whose id or title is null.
     */
    public int findCategoryIndex(String category) {
        if (!categories.isEmpty()) {
            for (int i = 0; i < categories.size(); i++) {
                ObvoRoData data = categories.get(i);
                if (data != null && (TextUtils.equals(data.id, category) || TextUtils.equals(data.title, category))){
                    return i;
                }
            }
        }
        return -1;
    }

    public ObvoRoData getCategory(int indexInList) {
        // Returns null for an index at or past the end of the list, or when the list is null.
        return categories != null && categories.size() > indexInList ? categories.get(indexInList) : null;
    }

    /**
     * Each position is notified on its own with payload 1 instead of as one full change, so bind
     * skips rebuilding layout params.
     */
    public void notifyAllItemsChanged() {
        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                notifyItemChanged(i, 1);
            }
        }
    }

    public void setCategories(List<ObvoRoData> categories) {
        // The list is stored without any notify call, so rows keep their old content until the
        // caller refreshes them.
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_ai_write_item, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(itemView);
        return holder;
    }

    public void setClickListener(CategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List payloads) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        int finalSelectIndex = selectedIndex;
        String title = "";
        boolean showThirdCategoryArrow = false;

        if (categories.size() > position) {
            title = categories.get(position) != null ? categories.get(position).title : "";
        }
        // The arrow flag comes from the first category only and applies to every chip in the
        // strip.
        if (categories.size() > 0) {
            boolean lastLine = categories.get(0).showThirdCategoryArrow;
            showThirdCategoryArrow = lastLine;
        }
        ObvoRoData currentCategory = categories.size() > finalSelectIndex && finalSelectIndex >= 0 ? categories.get(finalSelectIndex) : null;
        int useThirdCategory = categories.get(position).useThirdCategoryIndex;
        categoryViewHolder.position = position;
        categoryViewHolder.titleTv.setText(title);
        // For example, with selectedIndex 2 and the first category's flag false, chip 2 gets blue
        // text on a rounded blue fill at 10% alpha, or 22% at night. Every other chip gets black
        // text, a grey stroke and a white fill.
        if (finalSelectIndex == position && !showThirdCategoryArrow) {
            categoryViewHolder.titleTv.setTextColor(ResourceUtil.getColor("Button_Blue", 1));
            int radius = DimenUtil.dpToPxI(8);
            float alpha = ResourceUtil.isNightMode() ? 0.22f : 0.1f;
            categoryViewHolder.rootView.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius,
                    ResourceUtil.getColor("Button_Blue", alpha)));
        } else {
            categoryViewHolder.titleTv.setTextColor(ResourceUtil.getColor("Text_Black", 1));
            categoryViewHolder.rootView.setBackground(ResourceUtil.getStrokeRoundRectDrawable(
                    ResourceUtil.getColor("Text_Grey3", 1), 1,
                    ResourceUtil.getColor("onpage_bg_white", 1),
                    ResourceUtil.getColor("onpage_bg_white", 1),
                    DimenUtil.dpToPxI(8)));
        }
        // A category with a third-category index of 0 or more always gets blue text, even when
        // unselected, while its background keeps the unselected style.
        if (useThirdCategory >= 0) {
            categoryViewHolder.titleTv.setTextColor(ResourceUtil.getColor("Button_Blue", 1));
        }
        // The enter arrow is set on every bind, so a recycled holder never keeps the close arrow
        // from an earlier row.
        categoryViewHolder.arrowIcon.setImageDrawable(ResourceUtil.getIconDrawable("search_page_enter_arrow.png"));
        categoryViewHolder.arrowIcon.setColorFilter(ResourceUtil.getColor("Text_Black", 1));
        if (showThirdCategoryArrow) {
            categoryViewHolder.arrowIcon.setVisibility(View.VISIBLE);
            // The close arrow replaces the enter arrow only on the selected chip, and only when
            // that category's openThirdCategory is true.
            if (finalSelectIndex == position && currentCategory != null && currentCategory.openThirdCategory) {
                categoryViewHolder.arrowIcon.setImageDrawable(ResourceUtil.getIconDrawable("search_page_close_arrow.png"));
            }
        } else {
            categoryViewHolder.arrowIcon.setVisibility(View.GONE);
        }

        final ObvoRoData data = categories.size() > position ? categories.get(position) : null;
        // The left icon shows only when the category's other-category config has showTip equal to
        // "1"; a null config hides it.
        if (data != null && data.otherCategoryConfig != null
                && StringUtils2.equalsNullSafe("1", data.otherCategoryConfig.showTip)) {
            categoryViewHolder.leftIcon.setVisibility(View.VISIBLE);
            categoryViewHolder.leftIcon.setImageDrawable(ResourceUtil.getIconDrawable("searchpage_ai_write_ppt_icon.png"));
        } else {
            categoryViewHolder.leftIcon.setVisibility(View.GONE);
        }

        // Payload 1 comes from notifyAllItemsChanged; layout params are only set on a full bind
        if (payloads.isEmpty() || ((Integer) payloads.get(0)) != 1) {
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first chip gets a 14 dp left margin, and every chip gets an 8 dp right margin.
            lp.leftMargin = position == 0 ? DimenUtil.dpToPxI(14) : 0;
            lp.rightMargin = DimenUtil.dpToPxI(8);
            categoryViewHolder.rootView.setLayoutParams(lp);
        }
        // A new listener is attached on each bind. The selection is updated and all rows are
        // refreshed before the listener is called, so the listener sees the new selection already
        // applied.
        categoryViewHolder.rootView.setOnClickListener(v -> {
            selectedIndex = categoryViewHolder.position;
            notifyAllItemsChanged();

            if (clickListener != null) {
                clickListener.onCategoryClick(
                        getCategory(position),
                        categoryViewHolder.titleTv.getText() != null ? categoryViewHolder.titleTv.getText().toString() : "",
                        categoryViewHolder.position
                );
            }
        });

    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the adapter position from the most recent bind; the click handler reads it to set
         * the selection and report the index.
         */
        public int position;
        public View rootView;
        public TextView titleTv;
        public ImageView leftIcon;
        public ImageView arrowIcon;

        public CategoryViewHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            titleTv = rootView.findViewById(R.id.search_page_ai_write_tv);
            // Caps the title at 80% of the screen width, for example 864 px on a 1080 px screen,
            // and longer titles are cut to one line ending in an ellipsis.
            titleTv.setMaxWidth((int) (((double) ScreenInfo.displayMetrics.widthPixels) * 0.8));
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) ResourceUtil.getDimension(R.dimen.search_input_ai_search_keyword_textsize_evo));
            titleTv.setTypeface(null, Typeface.BOLD);
            titleTv.setSingleLine();
            titleTv.setEllipsize(TextUtils.TruncateAt.END);
            leftIcon = rootView.findViewById(R.id.left_icon);
            arrowIcon = rootView.findViewById(R.id.search_page_ai_write_arrow);
        }
    }
}
