/*
 * Renders a white rounded card of rows, one per PopSelectItem, and highlights one row chosen by
 * position. setSelectItems rebuilds the rows whenever a different list instance is passed. It
 * keeps itemViews in the same order as items, which setSelectIndex relies on to map a position to
 * a row. Selection is drawn only through each row's background.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

public class PopSelectView extends LinearLayout implements PopupView {

    /**
     * The list last passed to setSelectItems, compared by identity; it is null until that first
     * call.
     */
    private List<PopSelectItem> items;
    /**
     * Runs parallel to items, so index j in both lists refers to the same row; it is cleared and
     * refilled together with the children.
     */
    private final List<SelectItemView> itemViews;

    public interface OnItemClickListener {
    }

    public static class PopSelectItem {

    }

    /**
     * Row layout: a 28dp icon centred vertically with 8dp side margins, then a vertical column
     * with a dark bold title over a grey subtitle.
     */
    private static class SelectItemView extends LinearLayout {

        private final ImageView iconView;
        private final TextView titleView;
        private final TextView subtitleView;

        public SelectItemView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            iconView = new ImageView(context);
            final int iconSize = DimenUtil.dpToPxI(28);
            LayoutParams params = new LayoutParams(iconSize, iconSize);
            params.leftMargin = DimenUtil.dpToPxI(8);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.rightMargin = DimenUtil.dpToPxI(8);
            addView(iconView, params);
            LinearLayout textContainer = new LinearLayout(context);
            textContainer.setOrientation(VERTICAL);
            titleView = new TextView(context);
            titleView.setTextSize(14);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(Color.parseColor("#222222"));
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.bottomMargin = DimenUtil.dpToPxI(1);
            textContainer.addView(titleView, titleParams);
            subtitleView = new TextView(context);
            subtitleView.setTextSize(10);
            subtitleView.setTextColor(Color.parseColor("#666666"));
            textContainer.addView(subtitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            addView(textContainer, textParams);

        }

        public void bind(PopSelectItem data) {
            titleView.setText(null);
            String sub = null;
            subtitleView.setText(sub);
            if (TextUtils.isEmpty(sub)) {
                subtitleView.setVisibility(GONE);
            }
            iconView.setImageDrawable(ResourceUtil.getDrawable(null));
        }

        @Override
        public void setSelected(boolean selected) {
            // Selected rows get a translucent tinted rounded background with a raw radius of 10;
            // deselected rows get no background at all.
            if (selected) {
                setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(10, 10, 10, 10, Color.parseColor("#10535EFF")));
            } else {
                setBackgroundDrawable(null);
            }
        }

    }

    /**
     * The card starts with no children; rows exist only after setSelectItems.
     */
    public PopSelectView(@NonNull Context context) {
        super(context);
        final int mh = DimenUtil.dpToPxI(19.5f);
        itemViews = new ArrayList<>();
        setOrientation(VERTICAL);
        setElevation(ResourceUtil.convertDpToPixel(2));
        int radius = DimenUtil.dpToPxI(12);
        // The 12dp rounded white fill is set on the root itself, so the rows draw inside that
        // shape.
        setBackground(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, Color.WHITE));
    }

    @Override
    public void setPopViewControl(PopupViewControl control) {

    }

    public void setStateListener(PopupViewCallback callback) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean handleKeyBack() {
        return false;
    }

    @Override
    public void onDismiss() {

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
    }

    public void setSelectItems(@NonNull List<PopSelectItem> items) {
        // A check on the same instance skips the rebuild even if the list's contents changed since
        // the last call. A different list, even an equal one, always rebuilds.
        if (this.items == items) {
            return;
        }
        // Clearing both the child views and itemViews keeps the two in step before the new rows
        // are added.
        removeAllViews();
        this.items = items;
        List<SelectItemView> itemViews = this.itemViews;
        itemViews.clear();
        for (PopSelectItem item : items) {
            SelectItemView itemView = new SelectItemView(getContext());
            itemView.bind(item);
            itemViews.add(itemView);
            // Each row is 52dp high with 8dp margins, so for example 3 rows take 3 × (52 + 16) =
            // 204dp.
            LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(52));
            itemParams.leftMargin = DimenUtil.dpToPxI(8);
            itemParams.rightMargin = DimenUtil.dpToPxI(8);
            itemParams.topMargin = DimenUtil.dpToPxI(8);
            itemParams.bottomMargin = DimenUtil.dpToPxI(8);
            itemView.setPadding(0, 0, DimenUtil.dpToPxI(12), 0);
            itemView.setOnClickListener(v -> {
                throw null;
            });
            addView(itemView, itemParams);
        }
    }

    public void setSelectId(int i) {
        List<SelectItemView> itemViews = this.itemViews;
        if (itemViews == null) {
            return;
        }
        for (int j = 0; j < items.size(); j++) {
            PopSelectItem item = items.get(j);
            if (i == 0) {
                itemViews.get(j).setSelected(true);
            } else {
                itemViews.get(j).setSelected(false);
            }
        }
    }

    /**
     * Must follow setSelectItems, since items is null until then. For example, with 3 rows, pos 1
     * highlights row 1 and clears rows 0 and 2, pos 3 changes nothing, and a negative pos clears
     * every row.
     */
    public void setSelectIndex(int pos) {
        List<SelectItemView> itemViews = this.itemViews;
        if (itemViews == null || items.size() <= pos) {
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            if (i == pos) {
                itemViews.get(i).setSelected(true);
            } else {
                itemViews.get(i).setSelected(false);
            }
        }
    }
}
