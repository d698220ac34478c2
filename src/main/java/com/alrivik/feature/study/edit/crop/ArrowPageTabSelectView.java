/*
 * Draws a horizontal page switcher: a previous arrow, a one-based "current/total" label and a next
 * arrow. currentPage is zero-based, and the arrow icons switch to their disabled images at the
 * first and last page. The prev and next buttons get click listeners built around this view. The
 * static accessors let the listeners read pageCount and currentPage and set a new page;
 * notifyPageChanged then refreshes the label and arrows and tells the listener.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import app.sysinfo.DimenUtil;

public class ArrowPageTabSelectView extends LinearLayout {
    private int pageCount;
    private int currentPage;

    private FrameLayout prevButton;
    private FrameLayout nextButton;
    private ImageView prevIcon;
    private ImageView nextIcon;
    private com.alrivik.ui.widget.TextView pageLabel;
    /**
     * This is told the new page index, with true, only from notifyPageChanged; initViews does not
     * call it.
     */
    private CropStateListener tabChangeListener;

    public ArrowPageTabSelectView(Context context, int pageCount, int currentPage) {
        super(context);
        initViews(context, pageCount, currentPage);
    }

    static int getCurrentPage(ArrowPageTabSelectView view) {
        return view.currentPage;
    }

    static int getPageCount(ArrowPageTabSelectView view) {
        return view.pageCount;
    }

    /**
     * Only stores the index; the label, the arrows and the listener are updated by a later
     * notifyPageChanged call.
     */
    static void setCurrentPage(ArrowPageTabSelectView view, int currentPage) {
        view.currentPage = currentPage;
    }

    static void notifyPageChanged(ArrowPageTabSelectView view) {
        view.updatePageLabelAndArrows();
        CropStateListener listener = view.tabChangeListener;
        if (listener != null) {
            listener.onCropStateChanged(view.currentPage, true);
        }
    }

    private void updatePageLabelAndArrows() {
        // With currentPage 0 and pageCount 5 the label reads "1/5".
        String labelText = (currentPage + 1) + "/" + pageCount;
        pageLabel.setText(labelText);

        // 更新箭头图标
        prevIcon.setImageDrawable(ResourceUtil.getDrawable(currentPage == 0 ? "paper_edit_page_switch_left_disable.png" : "paper_edit_page_switch_left.png"));
        // With pageCount 1 both arrows show their disabled images.
        nextIcon.setImageDrawable(ResourceUtil.getDrawable(currentPage == pageCount - 1 ? "paper_edit_page_switch_right_disable.png" : "paper_edit_page_switch_right.png"));
    }

    public void initViews(Context context, int pageCount, int currentPage) {
        // Removing the children first lets this be called again to rebuild the row for a new page
        // count and page.
        removeAllViews();
        this.pageCount = pageCount;
        this.currentPage = currentPage;
        setOrientation(LinearLayout.HORIZONTAL);

        // 上一页按键
        prevButton = new FrameLayout(context);
        LayoutParams prevParams = new LayoutParams(DimenUtil.dpToPx(40), DimenUtil.dpToPx(40));
        prevParams.gravity = Gravity.CENTER;
        addView(prevButton, prevParams);

        // 上一页按键图标
        prevIcon = new ImageView(context);
        prevIcon.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_left.png"));
        FrameLayout.LayoutParams prevBgParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        prevBgParams.gravity = Gravity.CENTER;
        prevButton.addView(prevIcon, prevBgParams);

        // Page标签
        pageLabel = new TextView(context);
        pageLabel.setTextColor(0xDD000000);
        pageLabel.setTextSize(14);
        pageLabel.setGravity(Gravity.CENTER);

        LayoutParams labelParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        labelParams.gravity = Gravity.CENTER;
        addView(pageLabel, labelParams);

        // 下一页按键
        nextButton = new FrameLayout(context);
        LayoutParams nextParams = new LayoutParams(DimenUtil.dpToPx(40), DimenUtil.dpToPx(40));
        nextParams.gravity = Gravity.CENTER;
        addView(nextButton, nextParams);

        // 下一页按键图标
        nextIcon = new ImageView(context);
        nextIcon.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_right.png"));
        FrameLayout.LayoutParams nextBgParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        nextBgParams.gravity = Gravity.CENTER;
        nextButton.addView(nextIcon, nextBgParams);

        // 更新Page标签和箭头
        updatePageLabelAndArrows();

        // 设置点击事件
        prevButton.setOnClickListener(new PrevPageClickListener(this));
        nextButton.setOnClickListener(new NextPageClickListener(this));
    }

    public void setOnTabChangeListener(CropStateListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }
}
