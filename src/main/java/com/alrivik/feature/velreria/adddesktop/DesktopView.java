/*
 * Draws a mock home-screen row that previews a new shortcut: two fixed demo icons followed by the
 * new item with its shortened label and optional icon. init fills mViewList and adds each item as
 * a child in that order. onMeasure derives the gap between items from the first item's width and
 * the available width. onLayout then places the items left to right using that gap, so it relies
 * on onMeasure having run for the current size.
 */
package com.alrivik.feature.velreria.adddesktop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.feature.setting.view.widget.UI4SmallSelectItemView;
import com.alrivik.feature.setting.view.widget.SelectItemView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

public class DesktopView extends FrameLayout {

    /**
     * Vertical padding around the row; onMeasure adds both margins to the height, and onLayout
     * starts every item at MARGIN_TOP.
     */
    private static final int MARGIN_TOP = DimenUtil.dpToPx(30.0F);

    private static final int MARGIN_BOTTOM = DimenUtil.dpToPx(20.0F);

    private String mTitle;

    private Drawable mDrawable;

    private final List<SelectItemView> mViewList = new ArrayList<>(3);

    /**
     * Column count used for spacing; the free space is split over mMaxColumn - 1 gaps, so the
     * value must stay above 1.
     */
    private int mMaxColumn = 3;

    private int mItemGap = 37;

    DesktopView(Context context, @NonNull String title, @Nullable Drawable titleDrawable) {
        super(context);
        mTitle = title;
        mDrawable = titleDrawable;
        init(context);
    }

    /**
     * Titles longer than six characters are cut to their first four plus an ellipsis, e.g.
     * "Weather Now" becomes "Weat..."; titles of six or fewer pass unchanged.
     */
    private String fixTitle(String title) {
        if (title.length() > 6) {
            return title.substring(0, 4) + "...";
        }
        return title;
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void init(Context context) {
        int radius = DimenUtil.dpToPx(16.0F);
        setBackground(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius,
                ResourceUtil.getColor(R.color.velreria_add_desktop_success_dialog_background)));
        // A LinkedHashMap keeps insertion order, so the demo items appear in the order they are
        // put here, ahead of the new shortcut.
        Map<String, String> shortcutSucDemoShortcutList = new LinkedHashMap<>(3);
        shortcutSucDemoShortcutList.put("相机", "camera_icon.png");
        shortcutSucDemoShortcutList.put("电话", "phone_icon.png");
        for (Map.Entry<String, String> entry : shortcutSucDemoShortcutList.entrySet()) {
            String nameDemo = entry.getKey();
            String iconDemo = entry.getValue();
            SelectItemView demoItemView = createItemView(context, iconDemo, nameDemo);
            mViewList.add(demoItemView);
            addView(demoItemView.getView(), getItemLayoutParams());
        }

        // The new shortcut is added last so it takes the rightmost slot; a non-null drawable
        // replaces the icon named by the URL.
        SelectItemView currentItem = createItemView(
                context,
                "shortcut_background.png",
                fixTitle(mTitle),
                ResourceUtil.getColorByName("default_maintext_gray"),
                mDrawable
        );
        mViewList.add(currentItem);
        addView(currentItem.getView(), getItemLayoutParams());
    }

    UI4SmallSelectItemView createItemView(Context context, String iconUrl, String title) {
        return createItemView(
                context,
                iconUrl,
                title,
                ResourceUtil.getColor(R.color.velreria_add_desktop_success_dialog_demo_text)
        );
    }

    View getView() {
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are positioned by hand from a 30dp left margin instead of FrameLayout stacking,
        // and each next item starts after the previous item's width plus mItemGap.
        int l = DimenUtil.dpToPx(30.0F);
        int t = MARGIN_TOP;
        for (int i = 0; i < mViewList.size(); i++) {
            SelectItemView view = mViewList.get(i);
            view.getView().layout(l, t, l + view.getView().getMeasuredWidth(),
                    t + view.getView().getMeasuredHeight());
            l += view.getView().getMeasuredWidth() + mItemGap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mViewList.size() == 0) {
            return;
        }

        SelectItemView viewItem = mViewList.get(0);
        int itemWidth = viewItem.getView().getMeasuredWidth();
        int width;
        if (getMeasuredWidth() > 0) {
            width = getMeasuredWidth();
        } else {
            width = ScreenUtil.screenWidth;
        }
        // spread the columns evenly between the side margins
        int space = width - itemWidth * mMaxColumn;
        // Example at 3 px per dp: width 1080 and item width 180 give space 540, so the gap is (540
        // - 180) / 2 = 180 and three items fill the row from margin to margin.
        mItemGap = (space - DimenUtil.dpToPx(30.0F) * 2) / (mMaxColumn - 1);
        // The height adds the top and bottom margins to the height FrameLayout measured for its
        // tallest child.
        setMeasuredDimension(width, getMeasuredHeight() + MARGIN_BOTTOM + MARGIN_TOP);
    }

    UI4SmallSelectItemView createItemView(Context context, String iconUrl, String title,
                                                  int textColor) {
        return createItemView(context, iconUrl, title, textColor, null);
    }

    UI4SmallSelectItemView createItemView(Context context, String iconUrl, String title,
                                                  int textColor, @Nullable Drawable icon) {
        UI4ItemSelectListView.ItemData data = new UI4ItemSelectListView.ItemData(title.hashCode(), iconUrl, title);
        if (icon != null) {
            data.setIconDrawable(icon);
        }
        UI4SmallSelectItemView view = new UI4SmallSelectItemView(context, 60, 60, 60, textColor);
        view.setData(data);
        return view;
    }
}
