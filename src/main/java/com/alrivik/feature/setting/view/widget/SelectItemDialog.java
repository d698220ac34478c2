/*
 * Builds a dialog that lists selectable tiles, and the layout depends on the tile class passed in.
 * The large style adds a header row that setHeader fills later. Every style then gets a spacer and
 * a UI4ItemSelectListView that creates tiles of the given class. Depending on that class, the
 * dialog ends with either a no-button row wired to DialogConfirmListener or a bottom spacer. Item
 * selection is routed through DismissingItemListener, so picking an item closes the dialog before
 * the caller's listener runs.
 */
package com.alrivik.feature.setting.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ListDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import density.DensityUtil;

/**
 * 选项选择Dialog，
 * 配合 UI4SmallSelectItemView、UI4ModeSelectItemView、UI4LargeSubtitleSelectItemView 使用
 */

public class SelectItemDialog extends BaseProDialog {
    /**
     * Set only in the large style and null otherwise, so setShowTitle and both setHeader overloads
     * do nothing for dialogs built without it.
     */
    protected LinearLayout contentRow;
    private UI4ItemSelectListView itemList;

    public <T extends SelectItemView> SelectItemDialog(Context context,
                                                       boolean isLargeTextStyle,
                                                       @NonNull Class<T> itemViewClazz) {
        super(context);
        if (isLargeTextStyle) {
            // A row with a null title is added here as a placeholder, and setHeader later clears
            // it and puts its own views in.
            addNewRow().addTitle(null);
            contentRow = getCurrentRow();
        }
        // This is the gap above the list: 20dp below the large-style header, or 30dp at the top
        // when there is no header.
        int emptyHeight = isLargeTextStyle ? DensityUtil.dpToPx(20.0f) : DensityUtil.dpToPx(30.0f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyHeight);
        addNewRow().addView(new View(context), lp);

        itemList = new UI4ItemSelectListView(context, itemViewClazz);

        // isAssignableFrom also matches subclasses, so a subclass of a known tile gets the same
        // fill count: 4 for small and mode tiles, 2 for large-subtitle tiles and 3 for any other
        // class.
        if (UI4SmallSelectItemView.class.isAssignableFrom(itemViewClazz) ||
                UI4ModeSelectItemView.class.isAssignableFrom(itemViewClazz)) {
            itemList.setExpectFillCount(4);
        } else if (UI4LargeSubtitleSelectItemView.class.isAssignableFrom(itemViewClazz)) {
            itemList.setExpectFillCount(2);
        } else {
            itemList.setExpectFillCount(3);
        }
        addNewRow().addView(itemList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only tile classes that are neither mode nor large-subtitle get the no-button and its
        // dismissing click listener. The other two get a 40dp bottom spacer and no button row, so
        // with them the dialog closes through item selection.
        if (!UI4ModeSelectItemView.class.isAssignableFrom(itemViewClazz) &&
                !UI4LargeSubtitleSelectItemView.class.isAssignableFrom(itemViewClazz)) {
            addNoButton();
            setOnClickListener(new DialogConfirmListener());
        } else {
            int height = DensityUtil.dpToPx((float) 40);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            addNewRow().addView(new View(context), param);
        }
    }

    /** Shows or hides the header row (only the large style has one). */
    public void setShowTitle(boolean show) {
        if (contentRow != null) {
            contentRow.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectable(boolean selectable) {
        itemList.setSelectable(selectable);
    }

    public void setOnItemSelectedListener(ListDialog.OnItemSelectedListener itemListener) {
        // A new wrapper is created on each call and replaces the earlier one, and even a null
        // itemListener gives a wrapper that still dismisses the dialog on selection.
        itemList.setSelectedItemListener(new DismissingItemListener(this, itemListener));
    }

    /**
     * The same with a button-click listener, as the account pages pass it: it gets the chosen
     * item's id, after the dialog has closed.
     */
    public void setOnItemSelectListener(ListDialog.OnButtonClickListener listener) {
        // The method reference adapts the button-click listener to the item-selection listener.
        // The int it receives is the value onItemSelected was given, and a null listener passes
        // null, which still leaves the dismissing wrapper in place.
        setOnItemSelectedListener(listener == null ? null : listener::onButtonClick);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        itemList.onThemeChanged();
    }

    public void setItems(List<UI4ItemSelectListView.ItemData> items, int checkIndex) {
        itemList.setItems(items, checkIndex);
    }

    /**
     * title 和 caption 都是可选项 , title 允许为空 caption可以传入空字符串，为空时不显示
     *
     * @param title   标题
     * @param caption 描述文字
     */
    public void setHeader(String title, String caption) {
        // This is a no-op unless the large style created the header row.
        if (contentRow == null) {
            return;
        }
        // The row is cleared first so that repeated calls replace the title and caption instead of
        // adding more of them.
        contentRow.removeAllViews();
        contentRow.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleView = new TextView(mContext);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPx(20f));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setPadding(DensityUtil.dpToPx((float) 30), DensityUtil.dpToPx(30f), 0, 0);
        addThemeChangeableWidget(titleView, "default_maintext_gray");
        contentRow.addView(titleView);

        // When the caption is empty the row keeps a single child, and the four-argument overload
        // relies on that child count.
        if (TextUtils.isEmpty(caption)) {
            return;
        }

        TextView captionTitle = new TextView(getContext());
        captionTitle.setText(caption);
        captionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPx(12f));
        addThemeChangeableWidget(captionTitle, "default_commentstext_gray");
        captionTitle.setPadding(DensityUtil.dpToPx((float) 10), DensityUtil.dpToPx(30f), 0, 0);
        contentRow.addView(captionTitle);
    }

    /**
     * The header with a subtitle that can be tapped (the SGS dialog's link to its rule page):
     * color 1 shows the subtitle in the link colour, any other value in the caption gray.
     */
    public void setHeader(String title, String subtitle, int color, View.OnClickListener subtitleListener) {
        setHeader(title, subtitle);
        // A child count of at least 2 means setHeader added the caption view, so it can be reached
        // at index 1.
        if (contentRow == null || TextUtils.isEmpty(subtitle) || contentRow.getChildCount() < 2) {
            return;
        }
        TextView subtitleView = (TextView) contentRow.getChildAt(1);
        // For color 1 the caption view is registered again with the link colour key. For any other
        // value it keeps the caption gray key that setHeader registered.
        if (color == 1) {
            addThemeChangeableWidget(subtitleView, "default_purpleblue");
        }
        if (subtitleListener != null) {
            subtitleView.setOnClickListener(subtitleListener);
        }
    }
}
