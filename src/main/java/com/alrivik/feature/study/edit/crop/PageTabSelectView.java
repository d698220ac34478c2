/*
 * Draws one tappable tab per page in a horizontal scroller, numbered from 1; the selected tab is
 * wider and carries a page prefix. Tapping a tab restyles every tab for the new selection and
 * reports the index through the listener's onCropStateChanged with true.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class PageTabSelectView extends HorizontalScrollView {

    private LinearLayout tabContainer;

    /**
     * Holds the tabs in page order, so a tab's list position equals its page index.
     */
    private List<TextView> tabViews = new ArrayList<>();

    private int pageCount;

    /**
     * Updated by taps; a starting value outside 0 to pageCount - 1 leaves every tab unselected at
     * first.
     */
    private int selectedIndex;

    private CropStateListener tabChangeListener;

    public PageTabSelectView(Context context, int pageCount, int selectedIndex) {
        super(context);
        this.pageCount = pageCount;
        this.selectedIndex = selectedIndex;

        removeAllViews();
        tabViews.clear();
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(tabContainer, layoutParams);

        // A pageCount of zero or less builds no tabs.
        for (int i = 0; i < this.pageCount; i++) {
            TextView textView = new TextView(context);
            // A copy of i for the click lambda, which needs an effectively final value.
            int triIndex = i;
            if (i == this.selectedIndex) {
                styleSelectedTab(textView, i);
            } else {
                styleNormalTab(textView, i);
            }
            tabContainer.addView(textView);
            textView.setOnClickListener(v -> {
                // Tapping the tab that is already selected still restyles all tabs and notifies
                // the listener.
                this.selectedIndex = triIndex;
                for (int idx = 0; idx < tabViews.size(); idx++) {
                    TextView tabView = tabViews.get(idx);
                    if (idx == this.selectedIndex) {
                        styleSelectedTab(tabView, idx);
                    } else {
                        styleNormalTab(tabView, idx);
                    }
                }
                invalidate();
                // The listener is optional and may be set after construction.
                if (tabChangeListener != null) {
                    tabChangeListener.onCropStateChanged(this.selectedIndex, true);
                }
            });
            tabViews.add(textView);
        }
    }

    private void styleNormalTab(TextView view, int index) {
        // Each call replaces the layout params. Normal tabs are 24 by 24 dp and selected ones 58
        // by 24 dp, both with 12 dp side margins, so changing the selection changes tab widths.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(24.0F),
                DimenUtil.dpToPx(24.0F)
        );
        lp.leftMargin = DimenUtil.dpToPx(12.0F);
        lp.rightMargin = DimenUtil.dpToPx(12.0F);
        view.setLayoutParams(lp);
        view.setTextColor(0xff222222);
        view.setGravity(Gravity.CENTER);
        view.setText(String.valueOf(index + 1));
        view.setBackgroundResource(R.drawable.camera_edit_normal_bg);
    }

    private void styleSelectedTab(TextView view, int index) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(58.0F),
                DimenUtil.dpToPx(24.0F)
        );
        lp.leftMargin = DimenUtil.dpToPx(12.0F);
        lp.rightMargin = DimenUtil.dpToPx(12.0F);
        view.setLayoutParams(lp);
        view.setTextColor(0xffffffff);
        view.setGravity(Gravity.CENTER);
        // The selected label is the page prefix string followed by the 1-based number; index 2
        // shows the prefix then 3.
        view.setText(ResourceUtil.getString(R.string.sk_page_count) + (index + 1));
        view.setBackgroundResource(R.drawable.camera_edit_selected_bg);
    }

    public void setOnTabChangeListener(CropStateListener listener) {
        this.tabChangeListener = listener;
    }
}
