package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import app.sysinfo.DimenUtil;

/**
 * Horizontal title bar: a left (back) area holding an icon and an optional text, the title taking the
 * remaining width, then the right items. Clicks on the left area and on each right item go to the listener
 * together with the item that was set for them.
 */
public class TitleBar extends LinearLayout implements ThemeChangeListener {

    /** Receives the clicks of the left area and of the right items. */
    public interface Listener {
        void onClickLeft(TitleBar titleBar, View view, LeftItem item);

        void onClickRight(TitleBar titleBar, View view, RightItem item);
    }

    /** What the left area stands for; callers tell their left states apart by the number. */
    public interface LeftItem {
        LeftItem DEFAULT = () -> 0;

        int getLeftMenuType();
    }

    /** What a right item stands for; callers tell their right items apart by the number. */
    public interface RightItem {
        RightItem DEFAULT = () -> 0;

        int getRightMenuType();
    }

    private final LinearLayout mLeftLayout;
    private final ImageView mLeftIconView;
    private final TextView mLeftTextView;
    private final TextView mTitleView;
    private final LinearLayout mRightLayout;
    private Listener mListener;
    private LeftItem mLeftItem = LeftItem.DEFAULT;

    public TitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setOrientation(HORIZONTAL);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        mLeftLayout.setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(8), 0);
        mLeftIconView = new ImageView(context);
        mLeftIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int iconSize = DimenUtil.dpToPx(24);
        mLeftLayout.addView(mLeftIconView, new LayoutParams(iconSize, iconSize));
        mLeftTextView = new TextView(context);
        mLeftTextView.setSingleLine(true);
        mLeftTextView.setVisibility(GONE);
        mLeftLayout.addView(mLeftTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mLeftLayout.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLeft(this, v, mLeftItem);
            }
        });
        addView(mLeftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mTitleView = new TextView(context);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the title take the width left between both sides.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleParams.weight = 1;
        addView(mTitleView, titleParams);

        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(HORIZONTAL);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        mRightLayout.setPadding(0, 0, DimenUtil.dpToPx(8), 0);
        addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        applyDefaultStyle();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setBackClickListener(Listener listener) {
        setListener(listener);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public String getTitle() {
        CharSequence text = mTitleView.getText();
        return text == null ? null : text.toString();
    }

    /** The bar itself; the other names below all mean this view. */
    public View getView() {
        return this;
    }

    public View getTitleBar() {
        return getView();
    }

    public View getTitleBarView() {
        return getView();
    }

    public View getBarLayout() {
        return getView();
    }

    public void setLeftIcon(Drawable drawable) {
        mLeftIconView.setImageDrawable(drawable);
    }

    public void setLeftIcon(Drawable drawable, LeftItem item) {
        mLeftItem = item;
        setLeftIcon(drawable);
    }

    public void setLeftDrawable(Drawable drawable) {
        setLeftIcon(drawable);
    }

    public void setBackIcon(Drawable drawable) {
        setLeftIcon(drawable);
    }

    public void setLeftText(String text) {
        mLeftTextView.setText(text);
        mLeftTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public ImageView getLeftIconView() {
        return mLeftIconView;
    }

    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    public void setLeftPadding(int left) {
        mLeftLayout.setPadding(left, mLeftLayout.getPaddingTop(), mLeftLayout.getPaddingRight(),
                mLeftLayout.getPaddingBottom());
    }

    /** Shows one right item with the given icon; a null icon leaves the right side empty. */
    public void setRightIcon(Drawable drawable, RightItem item) {
        mRightLayout.removeAllViews();
        if (drawable != null) {
            addRightItem(drawable, item);
        }
    }

    public void setRightDrawable(Drawable drawable) {
        setRightIcon(drawable, RightItem.DEFAULT);
    }

    public void setBackHomeIcon(Drawable drawable) {
        setRightDrawable(drawable);
    }

    /** Shows one right item per icon, in order; the item at the same index goes with each click. */
    public void setRightItems(List<Drawable> icons, List<RightItem> items) {
        mRightLayout.removeAllViews();
        if (icons == null) {
            return;
        }
        for (int i = 0; i < icons.size(); i++) {
            RightItem item = items != null && i < items.size() ? items.get(i) : RightItem.DEFAULT;
            addRightItem(icons.get(i), item);
        }
    }

    private void addRightItem(Drawable drawable, RightItem item) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setImageDrawable(drawable);
        int padding = DimenUtil.dpToPx(8);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickRight(this, v, item);
            }
        });
        mRightLayout.addView(view, new LayoutParams(DimenUtil.dpToPx(40), LayoutParams.MATCH_PARENT));
    }

    public void applyDefaultStyle() {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTitleView.getPaint().setFakeBoldText(true);
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        onThemeChanged();
    }

    public void initTitleStyle() {
        applyDefaultStyle();
    }

    @Override
    public void onThemeChanged() {
        int textColor = ResourceUtil.getColor("default_maintext_gray");
        mTitleView.setTextColor(textColor);
        mLeftTextView.setTextColor(textColor);
    }
}
