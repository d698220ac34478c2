package com.alrivik.feature.study.edit.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.study.main.util.ImageSourceUtils;

/**
 * Pieces of the edit window's tool bar: the action type of an item, the view of one item (icon over
 * title) and the configuration one item is built from.
 */
public class EditToolBar {

    /**
     * Marks an int that is one of the tool bar's item actions.
     */
    public @interface ITEM_ACTION {
    }

    /**
     * One tool bar item: an icon above its title. With editing disabled it shows its disabled icon
     * (or the normal icon dimmed when it has none).
     */
    public static class ItemView extends LinearLayout {

        private static final float DISABLED_ALPHA = 0.4f;

        private final ImageView iconView;

        private final TextView titleView;

        private String normalIcon;

        private String disabledIcon;

        private String selectedIcon;

        private boolean editable = true;

        public ItemView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            iconView = new ImageView(context);
            int iconSize = dp(context, 24);
            addView(iconView, new LayoutParams(iconSize, iconSize));
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = dp(context, 4);
            addView(titleView, titleParams);
        }

        public void setTitleAndIcon(String title, Drawable icon) {
            normalIcon = null;
            disabledIcon = null;
            selectedIcon = null;
            titleView.setText(title);
            iconView.setImageDrawable(icon);
        }

        public void setTextColor(int color) {
            titleView.setTextColor(color);
        }

        /**
         * Icons are image sources as ImageSourceUtils reads them (id://, file://, assets:// or a
         * drawable name).
         */
        public void setItemContent(String title, String normalIcon, String disabledIcon, boolean editable,
                                   String selectedIcon) {
            this.normalIcon = normalIcon;
            this.disabledIcon = disabledIcon;
            this.selectedIcon = selectedIcon;
            titleView.setText(title);
            setEditableState(editable);
        }

        public void setEditableState(boolean editable) {
            this.editable = editable;
            setEnabled(editable);
            if (normalIcon == null) {
                setAlpha(editable ? 1f : DISABLED_ALPHA);
                return;
            }
            if (!editable && !TextUtils.isEmpty(disabledIcon)) {
                iconView.setImageDrawable(ImageSourceUtils.getDrawable(disabledIcon));
                setAlpha(1f);
            } else {
                iconView.setImageDrawable(ImageSourceUtils.getDrawable(normalIcon));
                setAlpha(editable ? 1f : DISABLED_ALPHA);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (editable && !TextUtils.isEmpty(selectedIcon)) {
                iconView.setImageDrawable(ImageSourceUtils.getDrawable(selected ? selectedIcon : normalIcon));
            }
        }

        private static int dp(Context context, float value) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics()));
        }
    }

    /**
     * What one tool bar item shows and when it is offered. Setters return the config so a default
     * item can be built in one expression.
     */
    public static class ToolItemConfig {

        private final String title;

        private final String normalIcon;

        @ITEM_ACTION
        private final int action;

        private String disabledIcon;

        private String privacyIcon;

        private boolean showsNewBadge;

        private boolean showsSvipIcon;

        private boolean suppressTip;

        private boolean availableInPageMode = true;

        private boolean availableInPrivacyMode;

        private boolean ignoresEditableState;

        public ToolItemConfig(String title, String normalIcon, @ITEM_ACTION int action) {
            this.title = title;
            this.normalIcon = normalIcon;
            this.action = action;
        }

        /**
         * The third value is the icon shown while the item is selected.
         */
        public ToolItemConfig configureBadges(boolean showsNewBadge, boolean showsSvipIcon, String selectedIcon) {
            this.showsNewBadge = showsNewBadge;
            this.showsSvipIcon = showsSvipIcon;
            this.privacyIcon = selectedIcon;
            return this;
        }

        public ToolItemConfig setDisabledIcon(String disabledIcon) {
            this.disabledIcon = disabledIcon;
            return this;
        }

        public ToolItemConfig setSuppressTip(boolean suppressTip) {
            this.suppressTip = suppressTip;
            return this;
        }

        public ToolItemConfig setAvailableInPageMode(boolean availableInPageMode) {
            this.availableInPageMode = availableInPageMode;
            return this;
        }

        public ToolItemConfig setAvailableInPrivacyMode(boolean availableInPrivacyMode) {
            this.availableInPrivacyMode = availableInPrivacyMode;
            return this;
        }

        public ToolItemConfig setIgnoresEditableState(boolean ignoresEditableState) {
            this.ignoresEditableState = ignoresEditableState;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public String getNormalIcon() {
            return normalIcon;
        }

        public String getDisabledIcon() {
            return disabledIcon;
        }

        public String getPrivacyIcon() {
            return privacyIcon;
        }

        @ITEM_ACTION
        public int getAction() {
            return action;
        }

        public boolean isShowsNewBadge() {
            return showsNewBadge;
        }

        public boolean isShowsSvipIcon() {
            return showsSvipIcon;
        }

        public boolean isSuppressTip() {
            return suppressTip;
        }

        public boolean isAvailableInPageMode() {
            return availableInPageMode;
        }

        public boolean isAvailableInPrivacyMode() {
            return availableInPrivacyMode;
        }

        public boolean isIgnoresEditableState() {
            return ignoresEditableState;
        }
    }
}
