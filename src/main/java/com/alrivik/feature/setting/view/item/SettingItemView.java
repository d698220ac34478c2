package com.alrivik.feature.setting.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.ui.resource.ResourceUtil;

import app.setting.SettingItemData;

/**
 * Base of the setting rows: a title on the left and the value text on the right. The row is keyed
 * by the setting id; a click goes to the owning window's onSettingItemClick (so page overrides are
 * reached) with the key and the current value, and value changes are told to the value listener.
 */
public class SettingItemView extends LinearLayout implements SettingItem, View.OnClickListener {

    /** Hears of a value change of a row: the row, its key and the new value. */
    public interface OnValueChangedListener {
        void onValueChanged(SettingItem item, int key, Object value);
    }

    protected final int key;
    protected final TextView titleView;
    protected final TextView valueView;
    private String title;
    private String value;
    private SettingItemData settingItemData;
    private DefaultSettingWindow settingWindow;
    private OnValueChangedListener valueChangedListener;

    public SettingItemView(Context context, int key) {
        this(context, key, null, null);
    }

    public SettingItemView(Context context, int key, String title) {
        this(context, key, title, null);
    }

    public SettingItemView(Context context, int key, String title, String value) {
        super(context);
        this.key = key;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResourceUtil.dpToPxI(20);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(ResourceUtil.dpToPxI(56));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        valueView.setSingleLine(true);
        valueView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setTitle(title);
        this.value = value;
        showValue(value);
        setOnClickListener(this);
        onThemeChanged();
    }

    @Override
    public int getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public String getValue() {
        return value;
    }

    /** Sets the value and shows it; listeners are not told (the caller set it). */
    public void setValue(String value) {
        this.value = value;
        showValue(value);
    }

    /** A refreshed value from the provider. */
    public void updateValue(String value) {
        setValue(value);
    }

    /** Shows the value text; rows that show their value otherwise (a switch, a check) override it. */
    protected void showValue(String value) {
        valueView.setText(value);
        valueView.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
    }

    /** Enabled rows take clicks; disabled ones are dimmed. */
    public void updateStatus(boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.3f);
    }

    public SettingItemData getSettingItemData() {
        return settingItemData;
    }

    public void setSettingItemData(SettingItemData settingItemData) {
        this.settingItemData = settingItemData;
    }

    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    /** The window the row belongs to; it hears of the row's clicks. */
    public void setSettingWindow(DefaultSettingWindow settingWindow) {
        this.settingWindow = settingWindow;
    }

    public DefaultSettingWindow getSettingWindow() {
        return settingWindow;
    }

    public void setSettingItemViewCallback(OnValueChangedListener listener) {
        this.valueChangedListener = listener;
    }

    /**
     * A value the user chose on the row itself: stores and shows it, then tells the value listener
     * and the window.
     */
    protected void changeValue(String newValue) {
        setValue(newValue);
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(this, key, newValue);
        }
        notifyItemClick();
    }

    @Override
    public void onClick(View v) {
        if (isEnabled()) {
            onItemClick();
        }
    }

    /** What a click on the row does; the plain row only reports it. */
    protected void onItemClick() {
        notifyItemClick();
    }

    protected void notifyItemClick() {
        if (settingWindow != null) {
            settingWindow.onSettingItemClick(this, key, value);
        }
    }

    /** Puts a second, smaller line under the title; returns it. */
    protected TextView addSubTitleView(String subtitle) {
        removeView(titleView);
        LinearLayout titles = new LinearLayout(getContext());
        titles.setOrientation(VERTICAL);
        titles.addView(titleView);
        TextView subTitleView = new TextView(getContext());
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subTitleView.setText(subtitle);
        subTitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        titles.addView(subTitleView);
        addView(titles, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return subTitleView;
    }

    /** Puts the named icon in front of the title. */
    protected ImageView addLeftIcon(String icon) {
        ImageView iconView = new ImageView(getContext());
        if (!TextUtils.isEmpty(icon)) {
            iconView.setImageDrawable(ResourceUtil.getDrawable(icon));
        }
        int size = ResourceUtil.dpToPxI(24);
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = ResourceUtil.dpToPxI(12);
        addView(iconView, 0, params);
        return iconView;
    }

    /** Puts the arrow that marks a row opening another page or a dialog at the end. */
    protected TextView addArrow() {
        TextView arrowView = new TextView(getContext());
        arrowView.setText("\u203A");
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        arrowView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ResourceUtil.dpToPxI(8);
        addView(arrowView, params);
        return arrowView;
    }

    public void onThemeChanged() {
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        valueView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
    }
}
