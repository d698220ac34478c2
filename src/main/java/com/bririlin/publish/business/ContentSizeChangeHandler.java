/*
 * Reacts to size changes of the content edit view. It always records the new height in the window.
 * When the edit grows while the keyboard is up, it shrinks the edit's bottom margin by the growth
 * (down to 8dp) if there is still room. When the topic panel is visible, it fits the scroll view
 * above that panel and scrolls to the window's stored offset. All window state is read and written
 * through QKPublishWindow's static accessors.
 */
package com.bririlin.publish.business;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririlin.publish.business.widget.TopicEditTextView;
import com.alrivik.util.DimenUtil;

class ContentSizeChangeHandler implements TopicEditTextView.OnSizeChangeListener {
    final QKPublishWindow this$0;

    ContentSizeChangeHandler(QKPublishWindow this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The height is stored before any check, so it is kept even when the keyboard is down or
        // the edit shrank.
        QKPublishWindow.setContentEditHeight(this.this$0, h);
        LinearLayout.LayoutParams topicEditLp = (LinearLayout.LayoutParams) QKPublishWindow.getContentEditText(this.this$0).getLayoutParams();
        // countTop is the space the window's calculateAvailableHeight reports for the title
        // divider within the content container; both limits below start from it.
        int countTop = QKPublishWindow.calculateAvailableHeight(this.this$0, QKPublishWindow.getTitleDivider(this.this$0), QKPublishWindow.getContentContainer(this.this$0));
        LinearLayout.LayoutParams countLp = (LinearLayout.LayoutParams) QKPublishWindow.getCountView(this.this$0).getLayoutParams();
        LinearLayout.LayoutParams dividerLp = (LinearLayout.LayoutParams) QKPublishWindow.getTitleDivider(this.this$0).getLayoutParams();
        LinearLayout.LayoutParams contentDividerLp = (LinearLayout.LayoutParams) QKPublishWindow.getContentDivider(this.this$0).getLayoutParams();
        LinearLayout.LayoutParams topicLp = (LinearLayout.LayoutParams) QKPublishWindow.getContentEditText(this.this$0).getLayoutParams();
        // Space left for the edit after the count view, both dividers and their margins. Example:
        // countTop 1000, count view 40, count margins 8 and 8, edit top margin 0, dividers 2 each,
        // title divider bottom margin 0 and content divider margins 8 and 8 give 924.
        final int maxContentHeight = ((((((((countTop - QKPublishWindow.getCountView(this.this$0).getHeight()) - countLp.topMargin) - topicLp.topMargin) - countLp.bottomMargin) - QKPublishWindow.getTitleDivider(this.this$0).getHeight()) - dividerLp.bottomMargin) - QKPublishWindow.getContentDivider(this.this$0).getHeight()) - contentDividerLp.topMargin) - contentDividerLp.bottomMargin;
        if (h > oldh && QKPublishWindow.getKeyboardHeight(this.this$0) > 0) {
            if (maxContentHeight > h) {
                // The growth comes out of the bottom margin so the edit expands into it: margin
                // 300, oldh 200 and h 260 give 240, and any result at or below 8dp is set to 8dp.
                topicEditLp.bottomMargin -= h - oldh;
                int minBottomMargin = DimenUtil.dpToPx(8.0f);
                if (topicEditLp.bottomMargin <= minBottomMargin) {
                    topicEditLp.bottomMargin = minBottomMargin;
                }
                QKPublishWindow.getContentEditText(this.this$0).setLayoutParams(topicEditLp);
                QKPublishWindow.getContentEditText(this.this$0).requestLayout();
            }
            if (QKPublishWindow.getTopicPanel(this.this$0) != null && QKPublishWindow.getTopicPanel(this.this$0).getVisibility() == 0) {
                // Target scroll view height: countTop minus the topic panel height, plus the count
                // view and content divider heights and their margins.
                int targetHeight = ((((((countTop - QKPublishWindow.getTopicPanelHeight(this.this$0)) + countLp.topMargin) + countLp.bottomMargin) + contentDividerLp.topMargin) + contentDividerLp.bottomMargin) + QKPublishWindow.getCountView(this.this$0).getHeight()) + QKPublishWindow.getContentDivider(this.this$0).getHeight();
                if (targetHeight > 0) {
                    FrameLayout.LayoutParams contentLp = (FrameLayout.LayoutParams) QKPublishWindow.getScrollView(this.this$0).getLayoutParams();
                    // Params are reapplied only when the height changes, so a repeated size event
                    // adds no layout request from here.
                    if (contentLp.height != targetHeight) {
                        contentLp.height = targetHeight;
                        QKPublishWindow.getScrollView(this.this$0).setLayoutParams(contentLp);
                        QKPublishWindow.getScrollView(this.this$0).requestLayout();
                        // Scrolling is posted so it runs after the requested layout, and it is
                        // skipped if by then the topic panel is no longer visible (0 is
                        // View.VISIBLE).
                        QKPublishWindow.getScrollView(this.this$0).post(new Runnable() {
                            @Override
                            public void run() {
                                if (QKPublishWindow.getTopicPanel(ContentSizeChangeHandler.this.this$0).getVisibility() == 0) {
                                    QKPublishWindow.getScrollView(ContentSizeChangeHandler.this.this$0).scrollTo(0, QKPublishWindow.getScrollOffset(ContentSizeChangeHandler.this.this$0));
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
