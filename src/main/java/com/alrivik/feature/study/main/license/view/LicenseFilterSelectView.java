/*
 * Filter picker shown over license shooting: a vertical stack with an apply-all toggle above a
 * horizontally scrolling row of filter items. Taps never change the shown state directly; the item
 * and apply-all click handlers only report to the FilterChangeListener, and the owner pushes the
 * outcome back through updateFilterState, selectFilter or setApplyAllFilterSelected.
 * FilterListView owns the item views and the selected index, and ItemView draws one filter with
 * its thumbnail, name and tag badge. setFilterChangeListener has to be called before any tap,
 * since both click handlers call the listener directly.
 */
package com.alrivik.feature.study.main.license.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.main.util.ImageSourceUtils;
import com.alrivik.ui.MarqueeTextView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import display.DisplayUtil;

/**
 * 证件拍照叠加的滤镜选择器
 */
public final class LicenseFilterSelectView extends FrameLayout {
    private final ApplyAllView applyAllView;
    private final FilterListView filterListView;
    private FilterChangeListener filterChangeListener;

    /**
     * Thumbnail size of each item in pixels, converted once from 24dp when the class loads.
     */
    public static final int ITEM_HEIGHT = DisplayUtil.dpToPx(24f);
    public static final int ITEM_WIDTH = DisplayUtil.dpToPx(24f);
    /**
     * Size of the corner badge text; half of it also sets the tag image's top offset in ItemView.
     */
    public static final int BADGE_SIZE = DisplayUtil.dpToPx(16f);

    public LicenseFilterSelectView(@NonNull Context context) {
        super(context);

        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.VERTICAL);

        applyAllView = new ApplyAllView(context);
        applyAllView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(28f));
        layoutParams.topMargin = DisplayUtil.dpToPx(8f);
        layoutParams.setMarginStart(DisplayUtil.dpToPx(12f));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(applyAllView, layoutParams);

        filterListView = new FilterListView(context);
        // Children are not clipped, so item content that extends past the row's bounds stays
        // visible.
        filterListView.setClipChildren(false);
        filterListView.setClipToPadding(false);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DisplayUtil.dpToPx(12f);
        container.addView(filterListView, layoutParams);

        applyAllView.setOnClickListener(v -> {
            // Sends the toggled value together with the currently selected filter but leaves the
            // icon as it is; the icon changes only when the owner answers through
            // setApplyAllFilterSelected or updateFilterState.
            boolean selected = !applyAllView.isSelected;
            FilterInfo2 config = filterListView.getSelectConfig();
            filterChangeListener.onApplyAllChanged(selected, config);
        });

        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(container, layoutParams);
    }

    public void setFilterConfigs(List<FilterInfo2> data, int index) {
        filterListView.setConfigs(data, index);
    }

    public void selectFilter(int index) {
        // Negative indexes are ignored, which covers indexOf returning -1 for a filter not in the
        // list.
        if (index < 0) return;
        filterListView.selectItem(index);
    }

    public void setApplyAllFilterSelected(boolean selected) {
        applyAllView.setApplyAllFilterSelected(selected);
    }

    /**
     * Shows the listener's decision after a filter tap or an apply-all toggle: the apply-all icon
     * follows applyAll (null counts as off) and the filter is selected in the list. isClick only
     * tells that the change came from an item tap; the selection is applied the same way.
     */
    public void updateFilterState(FilterInfo2 filter, Boolean applyAll, boolean isClick) {
        setApplyAllFilterSelected(applyAll == Boolean.TRUE);
        if (filter == null || filterListView.configs == null) {
            return;
        }
        // indexOf matches with equals, so an equal but distinct FilterInfo2 instance still selects
        // its item.
        selectFilter(filterListView.configs.indexOf(filter));
    }

    public void setFilterChangeListener(FilterChangeListener listener) {
        filterChangeListener = listener;
    }

    /**
     * Horizontally scrolling row that keeps the item views in the same order as configs, so an
     * index means the same entry in both lists; selectIndex is -1 until an item is selected.
     */
    class FilterListView extends HorizontalScrollView {
        private final LinearLayout container;
        private List<FilterInfo2> configs;
        private final List<ItemView> itemViews = new ArrayList<>();
        private int selectIndex = -1;

        public FilterListView(@NonNull Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);

            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(container, layoutParams);

        }

        public void setConfigs(List<FilterInfo2> data, int index) {
            // Rebuilds the row from scratch; selectIndex is reset to -1 so the selectItem call
            // below applies index unless index is itself -1.
            itemViews.clear();
            container.removeAllViews();
            configs = data;
            selectIndex = -1;

            for (int i = 0; i < data.size(); i++) {
                FilterInfo2 item = data.get(i);
                ItemView itemView = new ItemView(getContext());
                itemView.setUIConfig(item);
                itemView.setOnClickListener(v -> {
                    // Clicking only reports: the item's badge text is cleared, and change is true
                    // when the tapped entry is not the current selection by reference; the
                    // selection itself moves only when the owner calls back.
                    FilterInfo2 info = item;
                    itemView.clearTagText();
                    FilterInfo2 config = getSelectConfig();
                    filterChangeListener.onFilterSelected(info, config != info);
                });
                // The cast holds because ItemView sets LinearLayout.LayoutParams of 64 x 62dp in
                // its constructor.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // First item gets a 12dp left inset and later ones a 2dp gap; the last also gets
                // 20dp on the right, so a single item gets both.
                if (i != 0) {
                    layoutParams.leftMargin = DisplayUtil.dpToPx(2f);
                } else {
                    layoutParams.leftMargin = DisplayUtil.dpToPx(12f);
                }
                if (i == data.size() - 1) {
                    layoutParams.rightMargin = DisplayUtil.dpToPx(20f);
                }
                container.addView(itemView, layoutParams);

                itemViews.add(itemView);
            }

            // On a freshly built row the items are not laid out yet and getX is still 0, so
            // selectItem's scroll cannot reach the item; this one-time layout listener scrolls
            // once positions are known.
            if (selectItem(index)) {
                ItemView itemView = itemViews.get(selectIndex);
                itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        int containerRight = getRight();
                        // 选中项超出可见区域时，布局完成后再滚动到该项
                        if (right > containerRight) {
                            itemView.post(new ScrollToItemRunnable(FilterListView.this, itemView));
                        }
                        // Removing itself makes the check run for the first layout only.
                        itemView.removeOnLayoutChangeListener(this);
                    }
                });
            }
        }

        public boolean selectItem(int index) {
            // Returns false with no UI change when index is already selected; inside setConfigs
            // that happens only for index -1.
            if (selectIndex == index) return false;

            selectIndex = index;
            // Each pass gives one item the selected look and the rest the plain one, shows the tag
            // image only on the selected item with width tips, and scrolls to the selected item's
            // current x.
            for (int i = 0; i < itemViews.size(); i++) {
                ItemView itemView = itemViews.get(i);
                itemView.setSelect(index == i);
                FilterInfo2 info2 = itemView.getUIConfig();
                if (info2.hasWidthTips() && i == index) {
                    itemView.showTagImage(info2);
                } else {
                    itemView.hideTagImage();
                }

                if (index == i) {
                    smoothScrollTo((int) itemView.getX(), (int) itemView.getY());
                }
            }
            return true;
        }

        public FilterInfo2 getSelectConfig() {
            // Null before setConfigs; afterwards the entry at selectIndex.
            if (configs == null) return null;
            return configs.get(selectIndex);
        }

        public int getSelectIndex() {
            return selectIndex;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {

            super.onScrollChanged(l, t, oldl, oldt);
        }

        /**
         * Turns taps on every current item on or off; items built by a later setConfigs get a
         * click listener and so start clickable again.
         */
        public void setEditable(boolean editable) {
            for (int i = 0; i < itemViews.size(); i++) {
                ItemView itemView = itemViews.get(i);
                itemView.setClickable(editable);
            }
        }
    }

    /**
     * Checkbox-like row of a 16dp icon and a label; isSelected mirrors the last state set through
     * setApplyAllFilterSelected and is read by the outer click handler to compute the toggle.
     */
    private static class ApplyAllView extends LinearLayout {
        private boolean isSelected;
        private final ImageView checkIcon;

        public ApplyAllView(Context context) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            checkIcon = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(16f), DisplayUtil.dpToPx(16f));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(checkIcon, layoutParams);

            TextView applyAllText = new TextView(context);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            layoutParams.leftMargin = DisplayUtil.dpToPx(4f);
            applyAllText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            applyAllText.setTextSize(12f);
            applyAllText.setTextColor(0xD0000000);
            applyAllText.setText(ResourceUtil.getString(R.string.LicenseFilterSelectView_6fb70b33));
            addView(applyAllText, layoutParams);
        }

        public void setApplyAllFilterSelected(boolean selected) {
            // The icon follows the flag, and the selected or not-selected drawable is looked up by
            // asset name on every call.
            if (selected) {
                isSelected = true;
                checkIcon.setImageDrawable(ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png"));
            } else {
                isSelected = false;
                checkIcon.setImageDrawable(ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png"));
            }
        }
    }

    /**
     * One filter cell, 64 x 62dp: a 24dp rounded thumbnail near the top, a marquee name at the
     * bottom, and two top-right overlays, a tag image and a badge text, both hidden until needed.
     */
    static final class ItemView extends FrameLayout {

        private final RoundedImageView thumbnail;
        private final MarqueeTextView nameText;
        private final ImageView tagImage;

        private final TextView tagText;

        private Drawable selectBackground;
        private FilterInfo2 uiConfig;

        public ItemView(@NonNull Context context) {
            super(context);

            thumbnail = new RoundedImageView(context);
            thumbnail.setCornerRadius(DisplayUtil.dpToPx(8f));
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = DisplayUtil.dpToPx(10f);
            addView(thumbnail, layoutParams);

            nameText = new MarqueeTextView(context);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            nameText.setTextColor(Color.WHITE);
            nameText.setGravity(Gravity.CENTER);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = DisplayUtil.dpToPx(4f);
            addView(nameText, layoutParams);

            // Gray placeholder until setUIConfig sets the filter's own thumbnail.
            thumbnail.setImageDrawable(new ColorDrawable(Color.GRAY));

            tagImage = new ImageView(context);
            layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(20f), DisplayUtil.dpToPx(10f));
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            layoutParams.rightMargin = DisplayUtil.dpToPx(1f);
            // The tag image sits 1dp below half the badge height, e.g. 16dp / 2 + 1dp = 9dp, so it
            // starts under the badge's middle.
            layoutParams.topMargin = BADGE_SIZE / 2 + DisplayUtil.dpToPx(1f);
            tagImage.setVisibility(GONE);
            addView(tagImage, layoutParams);

            tagText = new TextView(context);
            layoutParams = new FrameLayout.LayoutParams(BADGE_SIZE, BADGE_SIZE);
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            tagText.setTextColor(Color.WHITE);
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            tagText.setGravity(Gravity.CENTER);
            tagText.setVisibility(GONE);
            addView(tagText, layoutParams);

            setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(64f), DisplayUtil.dpToPx(62f)));
        }

        public void hideTagImage() {
            tagImage.setVisibility(GONE);
        }

        public void showTagImage(FilterInfo2 uiConfig2) {
            updateTagImage(uiConfig2);
        }

        private void updateTagImage(FilterInfo2 uiConfig2) {
            // The two entries of getWidthTipsSize are used as the pixel width and height of the
            // tag image.
            tagImage.getLayoutParams().width = uiConfig2.getWidthTipsSize()[0];
            tagImage.getLayoutParams().height = uiConfig2.getWidthTipsSize()[1];
            tagImage.setImageDrawable(ResourceUtil.getDrawable(uiConfig2.getWidthTipsIcon()));
            tagImage.setVisibility(VISIBLE);
        }

        public void clearTagText() {
            tagText.setVisibility(GONE);
            tagText.setBackgroundDrawable(null);
        }

        public FilterInfo2 getUIConfig() {
            return uiConfig;
        }

        public void setSelect(boolean select) {
            // The background is built on first use and reused by later selections of this item.
            if (selectBackground == null) {
                selectBackground = new RoundRectDrawable(DisplayUtil.dpToPx(8f),
                        Color.parseColor("#FFF0F1F7"));
            }
            MarqueeTextView textView = nameText;
            // Selected: light rounded background and a black bold scrolling name; otherwise no
            // background, translucent black regular text and no marquee.
            if (select) {
                setBackground(selectBackground);
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setMarquee(true);
            } else {
                setBackground(null);
                textView.setTextColor(Color.parseColor("#66000000"));
                textView.setTypeface(Typeface.DEFAULT);
                textView.setMarquee(false);
            }
        }

        public void setUIConfig(FilterInfo2 uiConfig2) {
            uiConfig = uiConfig2;
            nameText.setText(uiConfig2.getTitle());
            // The thumbnail comes from the filter's subtitle through ImageSourceUtils.
            thumbnail.setImageDrawable(ImageSourceUtils.getDrawable(uiConfig2.getSubtitle()));

            // A tag icon is shown here only for filters without width tips; selectItem later hides
            // the tag on every item except a selected one with width tips, so this display lasts
            // until the next selection.
            if (uiConfig2.getWidthTipsIcon() != null
                    && !uiConfig2.hasWidthTips()) {
                updateTagImage(uiConfig2);
            } else {
                clearTagText();
                tagImage.setVisibility(GONE);
            }
        }
    }

    public interface FilterChangeListener {
        void onFilterSelected(FilterInfo2 filterInfo, boolean change);

        /**
         * checked is the opposite of the current icon state and autoConfig the selected filter, or
         * null if no configs were set.
         */
        void onApplyAllChanged(boolean checked, FilterInfo2 autoConfig);
    }
}
