/*
 * Header bar with two tab labels, common (tab 0) and traceless (tab 1), inflated from a layout. A
 * click on either label calls selectTab, which restyles the backgrounds and text colors for that
 * tab and then reports the tab to the page through the listener. fadeIn animates the whole bar
 * from transparent to opaque.
 */
package com.alrivik.feature.multiwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

public class MultiWindowContent extends LinearLayout implements View.OnClickListener {
    private long animDuration = 300;
    /**
     * Set through setOnPageSelectListener. While it is null, selecting a tab only restyles the
     * bar.
     */
    private PageSelectListener pageSelectListener;
    private TextView commonTextView;
    private LinearLayout titleLayout;
    private TextView tracelessTextView;

    /**
     * This marker interface has no methods, and selectTab casts the listener to
     * MultiWindowPageBinder.
     */
    public interface PageSelectListener {
    }

    @SuppressLint("InflateParams")
    public MultiWindowContent(Context context) {
        super(context);
        // The layout is inflated without a parent, so addView supplies the params: -1 is
        // MATCH_PARENT width and -2 is WRAP_CONTENT height.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.mul_window_toolbar, (ViewGroup) null);
        this.titleLayout = (LinearLayout) inflate.findViewById(R.id.title_layout);
        this.commonTextView = (TextView) inflate.findViewById(R.id.common_textView);
        this.tracelessTextView = (TextView) inflate.findViewById(R.id.traceless_textView);
        addView(inflate, new LinearLayout.LayoutParams(-1, -2));
        // Both labels share this view as their click listener, and onClick tells them apart by id.
        this.commonTextView.setOnClickListener(this);
        this.tracelessTextView.setOnClickListener(this);
    }

    public void fadeIn() {
        // The alpha is reset to 0 first, so each call fades in from fully transparent over
        // animDuration.
        setAlpha(0.0f);
        animate().alpha(1.0f).setDuration(this.animDuration);
    }

    /**
     * Only the selected label gets a 6 dp rounded background, and the other label's background is
     * cleared. For a tab value other than 0 or 1, neither label gets a background and the
     * else-branch colors apply.
     */
    public void updateTabStyle(int tab) {
        int titleColor = ResourceUtil.getColor("multi_window_title");
        TextView textView = this.commonTextView;
        ShapeDrawable shapeDrawable = null;
        ShapeDrawable commonBackground = null;
        if (tab == 0) {
            int radius = DimenUtil.dpToPx(6.0f);
            commonBackground = ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("multi_window_traceless_title"));
        }
        textView.setBackground(commonBackground);
        TextView textView2 = this.tracelessTextView;
        if (tab == 1) {
            int radius = DimenUtil.dpToPx(6.0f);
            shapeDrawable = ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("multi_window_traceless_title"));
        }
        textView2.setBackground(shapeDrawable);
        if (tab == 0) {
            this.commonTextView.setTextColor(titleColor);
            int tracelessColor = ResourceUtil.getColor("multi_window_traceless_title_by_commontab");
            // In dark mode, the unselected traceless label uses text_black instead of the usual
            // color.
            if (ResourceUtil.isDarkMode()) {
                tracelessColor = ResourceUtil.getColor("text_black");
            }
            this.tracelessTextView.setTextColor(tracelessColor);
            LinearLayout linearLayout = this.titleLayout;
            int radius = DimenUtil.dpToPx(8.0f);
            linearLayout.setBackground(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("multi_window_common_tab_bg")));
        } else {
            this.commonTextView.setTextColor(ResourceUtil.getColor("multi_window_traceless_title"));
            this.tracelessTextView.setTextColor(ResourceUtil.getColor("multi_window_traceless_title_by_commontab"));
            LinearLayout linearLayout2 = this.titleLayout;
            int radius = DimenUtil.dpToPx(8.0f);
            linearLayout2.setBackground(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("multi_window_traceless_tab_bg")));
        }
    }

    public void selectTab(int tab) {
        // The bar is restyled before the page is notified. The notification is sent even when the
        // tab is already selected.
        updateTabStyle(tab);
        PageSelectListener pageSelectListener = this.pageSelectListener;
        if (pageSelectListener != null) {
            MultiWindowPage.onTabSelected(((MultiWindowPageBinder) pageSelectListener).page, tab);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Clicks on views with any other id are ignored.
        int id = view.getId();
        if (id == R.id.common_textView) {
            selectTab(0);
        } else if (id == R.id.traceless_textView) {
            selectTab(1);
        }
    }

    public void setOnPageSelectListener(PageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }
}
