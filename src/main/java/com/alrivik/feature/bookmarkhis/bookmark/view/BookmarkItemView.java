package com.alrivik.feature.bookmarkhis.bookmark.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.ui.resource.ResourceUtil;

import app.widget.dragscroll.SwapView;

/**
 * One row of the bookmark list: check box (edit mode), icon, title and subtitle, a tag and the
 * invalid-bookmark tip. Holds the item it shows, its position and the view it is swapped with while
 * dragging; reports clicks and check changes to its ItemListener (the list adapter).
 */
public class BookmarkItemView extends LinearLayout implements SwapView {

    public interface ItemListener {
        void onItemClicked(BookmarkItemView view, BookmarkItem bookmarkItem);

        void onItemSelectChanged(BookmarkItem bookmarkItem, boolean selected);

        void onItemAction(BookmarkItem bookmarkItem);

        void setItemChecked(BookmarkItem bookmarkItem, boolean checked, int position);
    }

    private final boolean compactMode;
    private final CheckBox checkBox;
    private final ImageView favIconView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView tagView;
    private final TextView invalidTipView;
    private ItemListener listener;
    private BookmarkItem data;
    private SwapView swapView;
    private int position = -1;

    public BookmarkItemView(Context context, boolean compactMode) {
        super(context);
        this.compactMode = compactMode;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        checkBox = new CheckBox(context);
        checkBox.setVisibility(GONE);
        checkBox.setOnClickListener(v -> {
            if (listener != null && data != null) {
                listener.setItemChecked(data, checkBox.isChecked(), position);
            }
        });
        addView(checkBox, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        favIconView = new ImageView(context);
        addView(favIconView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleView);
        subTitleView = new TextView(context);
        subTitleView.setSingleLine(true);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView.setVisibility(compactMode ? GONE : VISIBLE);
        texts.addView(subTitleView);
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        tagView = new TextView(context);
        tagView.setVisibility(GONE);
        addView(tagView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        invalidTipView = new TextView(context);
        invalidTipView.setVisibility(GONE);
        addView(invalidTipView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClicked(this, data);
            }
        });
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /** Clears what a recycled row may still show from its previous item. */
    public void resetState() {
        tagView.setVisibility(GONE);
        invalidTipView.setVisibility(GONE);
        checkBox.setChecked(false);
        subTitleView.setText(null);
        favIconView.setImageDrawable(null);
    }

    public void setData(BookmarkItem data) {
        this.data = data;
        titleView.setText(data != null ? data.title : null);
    }

    public BookmarkItem getData() {
        return data;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void showTag(String text, boolean highlight) {
        tagView.setText(text);
        tagView.setTextColor(ResourceUtil.getColor(highlight ? "default_purpleblue" : "default_commentstext_gray"));
        tagView.setVisibility(VISIBLE);
    }

    public void setFavIcon(Drawable icon) {
        favIconView.setImageDrawable(icon);
    }

    public void showInvalidTip() {
        invalidTipView.setVisibility(VISIBLE);
    }

    public void hideInvalidTip() {
        invalidTipView.setVisibility(GONE);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void showCheckBox() {
        checkBox.setVisibility(VISIBLE);
    }

    public void hideCheckBox() {
        checkBox.setVisibility(GONE);
    }

    public void setCheckBoxelected(boolean selected) {
        checkBox.setChecked(selected);
    }

    /** Rows of a keyword search show their url line even in compact mode. */
    public void showSearchStyle() {
        subTitleView.setVisibility(VISIBLE);
    }

    public void showNormalStyle() {
        subTitleView.setVisibility(compactMode ? GONE : VISIBLE);
    }

    public void onThemeChanged() {
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        subTitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        invalidTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
    }

    @Override
    public void setSwapView(SwapView swapView) {
        this.swapView = swapView;
    }

    @Override
    public SwapView getSwapView() {
        return swapView;
    }
}
