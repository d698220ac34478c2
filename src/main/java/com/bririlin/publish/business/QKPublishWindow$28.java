/*
 * Adjusts the publish window on each global layout pass according to the soft keyboard height. It
 * stores that height, works out the space below the title divider, and sets the content edit's
 * bottom margin so the edit and any attached cards fill that space. With the keyboard up and the
 * content expanded, it resizes the scroll view, scrolls to the stored offset and may give focus
 * back to the content edit. With the keyboard up it also shrinks and slides the image area and,
 * unless the emoji button carries a tag, shows an emoji panel sized to the keyboard. With the
 * keyboard down it hides the emoji UI, resets the image area and clears the expanded and
 * focus-restore flags.
 */
package com.bririlin.publish.business;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.util.DimenUtil;

import keyboard.KeyboardHeightHelper;

class QKPublishWindow$28 implements ViewTreeObserver.OnGlobalLayoutListener {
    final QKPublishWindow this$0;

    QKPublishWindow$28(QKPublishWindow this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onGlobalLayout() {
        // heightDiff is the keyboard height KeyboardHeightHelper reports for the root view. A
        // value above 0 means the keyboard is shown, and every later branch splits on that sign.
        int heightDiff = KeyboardHeightHelper.getKeyboardHeight(this.this$0.getContext(), this.this$0.getRootView());
        // Until the main layout and its params exist, nothing below is adjusted, though
        // onLayoutChanged at the end still runs.
        if (QKPublishWindow.getMainLayout(this.this$0) != null && QKPublishWindow.getMainLayout(this.this$0).getLayoutParams() != null) {
            // Stored so other window code, such as the content size handler, knows whether the
            // keyboard is up.
            QKPublishWindow.setKeyboardHeight(this.this$0, heightDiff);
            boolean topicEditHasFocus = QKPublishWindow.getContentEditText(this.this$0).hasFocus();
            boolean titleEditHasFocus = QKPublishWindow.getTitleEditText(this.this$0).hasFocus();
            // When the keyboard opens on a focused, unexpanded content edit and the emoji toolbar
            // is not visible, focus is dropped and a restore flag is set. The delayed runnable
            // below gives focus back if it runs while that flag holds.
            if (heightDiff > 0 && topicEditHasFocus && !QKPublishWindow.isContentEditExpanded(this.this$0) && QKPublishWindow.getEmojiToolbar(this.this$0).getVisibility() != 0) {
                QKPublishWindow.getContentEditText(this.this$0).clearFocus();
                QKPublishWindow.setRestoreContentFocus(this.this$0, true);
            }
            LinearLayout.LayoutParams countLp = (LinearLayout.LayoutParams) QKPublishWindow.getCountView(this.this$0).getLayoutParams();
            LinearLayout.LayoutParams titleDividerLp = (LinearLayout.LayoutParams) QKPublishWindow.getTitleDivider(this.this$0).getLayoutParams();
            LinearLayout.LayoutParams contentDividerLp = (LinearLayout.LayoutParams) QKPublishWindow.getContentDivider(this.this$0).getLayoutParams();
            LinearLayout.LayoutParams topicEditLp = (LinearLayout.LayoutParams) QKPublishWindow.getContentEditText(this.this$0).getLayoutParams();
            int availableHeight = QKPublishWindow.calculateAvailableHeight(this.this$0, QKPublishWindow.getTitleDivider(this.this$0), QKPublishWindow.getContentContainer(this.this$0));
            if (availableHeight > 0) {
                // Recorded once, and only on a pass with the keyboard hidden, so it holds the
                // full-screen value.
                if (QKPublishWindow.getInitialAvailableHeight(this.this$0) <= 0 && heightDiff <= 0) {
                    QKPublishWindow.setInitialAvailableHeight(this.this$0, availableHeight);
                }
                int currentHeight = QKPublishWindow.getContentEditText(this.this$0).getHeight();
                // With the keyboard hidden, attached share and vote cards count toward
                // currentHeight with their margins, so the margin below leaves room for them.
                // Example: an edit of 400 plus a 150 card with margins 10 and 10 gives 570.
                if (heightDiff <= 0) {
                    if (QKPublishWindow.getShareCard(this.this$0) != null && QKPublishWindow.getShareCard(this.this$0).getParent() != null) {
                        LinearLayout.LayoutParams shareCardLp = (LinearLayout.LayoutParams) QKPublishWindow.getShareCard(this.this$0).getLayoutParams();
                        currentHeight = currentHeight + shareCardLp.bottomMargin + shareCardLp.topMargin + QKPublishWindow.getShareCard(this.this$0).getHeight();
                    }
                    if (QKPublishWindow.getVoteCard(this.this$0) != null && QKPublishWindow.getVoteCard(this.this$0).getParent() != null) {
                        LinearLayout.LayoutParams voteCardLp = (LinearLayout.LayoutParams) QKPublishWindow.getVoteCard(this.this$0).getLayoutParams();
                        currentHeight = currentHeight + voteCardLp.bottomMargin + voteCardLp.topMargin + QKPublishWindow.getVoteCard(this.this$0).getHeight();
                    }
                }
                // Scroll view height used when the keyboard is up: the available space minus the
                // title divider.
                int extraAvailableHeight = availableHeight - QKPublishWindow.getTitleDivider(this.this$0).getHeight();
                // This is the same subtraction as the content size handler's limit, so both agree
                // on the edit's maximum.
                int topicEditMaxHeight = availableHeight - QKPublishWindow.getCountView(this.this$0).getHeight() - countLp.topMargin - topicEditLp.topMargin
                        - countLp.bottomMargin - QKPublishWindow.getTitleDivider(this.this$0).getHeight() - titleDividerLp.bottomMargin
                        - QKPublishWindow.getContentDivider(this.this$0).getHeight() - contentDividerLp.topMargin - contentDividerLp.bottomMargin;
                // Stored only the first time, while the window value is still 0 or less.
                if (QKPublishWindow.getContentMaxHeight(this.this$0) <= 0) {
                    QKPublishWindow.setContentMaxHeight(this.this$0, topicEditMaxHeight);
                }
                // The bottom margin fills the gap between the maximum and the current height, and
                // otherwise stays 8dp. Example: max 924 and current 570 give 354, while current
                // 950 keeps 8dp.
                int newTopicEditMinHeight = DimenUtil.dpToPx(8.0f);
                if (topicEditMaxHeight > currentHeight) {
                    int tmpNewTopicEditMinHeight = topicEditMaxHeight - currentHeight;
                    if (currentHeight <= topicEditMaxHeight && tmpNewTopicEditMinHeight > 0) {
                        newTopicEditMinHeight = tmpNewTopicEditMinHeight;
                    }
                }
                FrameLayout.LayoutParams scrollLp = (FrameLayout.LayoutParams) QKPublishWindow.getScrollView(this.this$0).getLayoutParams();
                // The stored margin changes whenever the result differs. The edit's params change
                // only with the keyboard hidden, or with it shown and the content expanded.
                if (newTopicEditMinHeight > 0 && newTopicEditMinHeight != QKPublishWindow.getContentBottomMargin(this.this$0)) {
                    QKPublishWindow.setContentBottomMargin(this.this$0, newTopicEditMinHeight);
                    LinearLayout.LayoutParams newTopicEditLp = (LinearLayout.LayoutParams) QKPublishWindow.getContentEditText(this.this$0).getLayoutParams();
                    if (heightDiff <= 0 && newTopicEditLp.bottomMargin != QKPublishWindow.getContentBottomMargin(this.this$0)) {
                        newTopicEditLp.bottomMargin = QKPublishWindow.getContentBottomMargin(this.this$0);
                        QKPublishWindow.getContentEditText(this.this$0).setLayoutParams(newTopicEditLp);
                    } else if (heightDiff > 0 && newTopicEditLp.bottomMargin != QKPublishWindow.getContentBottomMargin(this.this$0) && QKPublishWindow.isContentEditExpanded(this.this$0)) {
                        newTopicEditLp.bottomMargin = QKPublishWindow.getContentBottomMargin(this.this$0);
                        QKPublishWindow.getContentEditText(this.this$0).setLayoutParams(newTopicEditLp);
                    }
                    QKPublishWindow.getContentEditText(this.this$0).requestLayout();
                }
                // Resizes the scroll view only with the keyboard up, the content expanded and a
                // new height. The stored height keeps later passes from reapplying it.
                if (heightDiff > 0 && extraAvailableHeight != QKPublishWindow.getScrollViewHeight(this.this$0) && QKPublishWindow.isContentEditExpanded(this.this$0)) {
                    FrameLayout.LayoutParams newScrollLp = (FrameLayout.LayoutParams) QKPublishWindow.getScrollView(this.this$0).getLayoutParams();
                    newScrollLp.height = extraAvailableHeight;
                    QKPublishWindow.setScrollViewHeight(this.this$0, extraAvailableHeight);
                    QKPublishWindow.getScrollView(this.this$0).setLayoutParams(newScrollLp);
                    QKPublishWindow.getScrollView(this.this$0).requestLayout();
                    // Delayed 50 ms so the scroll and focus restore run after the new height is
                    // laid out. The flag is cleared once focus is requested.
                    QKPublishWindow.getScrollView(this.this$0).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QKPublishWindow.getScrollView(QKPublishWindow$28.this.this$0).scrollTo(0, QKPublishWindow.getScrollOffset(QKPublishWindow$28.this.this$0));
                            if (QKPublishWindow.shouldRestoreContentFocus(QKPublishWindow$28.this.this$0)) {
                                QKPublishWindow.getContentEditText(QKPublishWindow$28.this.this$0).requestFocus();
                                QKPublishWindow.setRestoreContentFocus(QKPublishWindow$28.this.this$0, false);
                            }
                        }
                    }, 50);
                }
            }
            if (heightDiff > 0) {
                if (topicEditHasFocus || titleEditHasFocus) {
                    // Expands the topic panel when the content edit has focus, the topic adapter
                    // has no items, the panel is visible and the text holds no topics.
                    if (topicEditHasFocus && QKPublishWindow.getTopicAdapter(this.this$0).getItemCount() == 0 && QKPublishWindow.getTopicPanel(this.this$0).getVisibility() == 0 && !QKPublishWindow.getContentEditText(this.this$0).hasTopics()) {
                        QKPublishWindow.setTopicPanelExpanded(this.this$0, true);
                    }
                    if (!QKPublishWindow.isImageAreaShrunk(this.this$0)) {
                        // The offset is measured once, while it is still 0 or less, from
                        // calculateAvailableHeight of the image area container and the image
                        // select view. The container then slides up by that offset.
                        if (QKPublishWindow.getImageAreaOffset(this.this$0) <= 0) {
                            QKPublishWindow.setImageAreaOffset(this.this$0, QKPublishWindow.calculateAvailableHeight(this.this$0, QKPublishWindow.getImageAreaContainer(this.this$0), QKPublishWindow.getImageSelectView(this.this$0)));
                        }
                        int screenHeight = this.this$0.getResources().getDisplayMetrics().heightPixels;
                        QKPublishWindow.getTopicPanelHeight(this.this$0);
                        DimenUtil.dpToPx(44.0f);
                        // Shrinks the image picker from full size to getScaleSelectImageViewValue,
                        // fades the collapsed bar in and the expanded bar out, and flags the area
                        // as animated.
                        QKPublishWindow.animateScale(this.this$0, QKPublishWindow.getImageSelectView(this.this$0), 1.0f, this.this$0.getScaleSelectImageViewValue());
                        QKPublishWindow.animateTranslation(this.this$0, QKPublishWindow.getImageAreaContainer(this.this$0), 0, -QKPublishWindow.getImageAreaOffset(this.this$0));
                        QKPublishWindow.animateAlpha(this.this$0, QKPublishWindow.getCollapsedBar(this.this$0), 0.0f, 1.0f);
                        QKPublishWindow.animateAlpha(this.this$0, QKPublishWindow.getExpandedBar(this.this$0), 1.0f, 0.0f);
                        QKPublishWindow.setImageAreaAnimated(this.this$0, true);
                    }
                }
                // The input switch must hold an Integer tag. With the emoji toolbar visible and
                // the keyboard up, it is set to 0 with the 表情 label; the keyboard-hidden branch
                // sets 1 with the 键盘 label.
                if (QKPublishWindow.getEmojiToolbar(this.this$0).getVisibility() == 0 && ((Integer) QKPublishWindow.getInputSwitchButton(this.this$0).getTag()).intValue() != 0) {
                    QKPublishWindow.getInputSwitchIcon(this.this$0).setImageDrawable(this.this$0.loadDrawable(R.drawable.icon_qk_sub_input));
                    QKPublishWindow.getInputSwitchLabel(this.this$0).setText("表情");
                    QKPublishWindow.getInputSwitchButton(this.this$0).setTag(Integer.valueOf(0));
                }
                // A tagged emoji button makes the method return here, skipping the emoji panel
                // setup and the final onLayoutChanged call.
                if (QKPublishWindow.getEmojiButton(this.this$0).getTag() != null) {
                    return;
                }
                LinearLayout.LayoutParams emojiCardLp = (LinearLayout.LayoutParams) QKPublishWindow.getEmojiPanel(this.this$0).getLayoutParams();
                // The emoji panel height is the keyboard height minus 34dp, and the panel is
                // pinned to the bottom (80 is Gravity.BOTTOM). Example: 800 px at density 3 gives
                // 800 - 102 = 698.
                emojiCardLp.height = heightDiff - DimenUtil.dpToPx(34.0f);
                emojiCardLp.gravity = 80;
                QKPublishWindow.getEmojiPanel(this.this$0).setLayoutParams(emojiCardLp);
                QKPublishWindow.getEmojiPanel(this.this$0).requestLayout();
                QKPublishWindow.getEmojiPanel(this.this$0).setBeanList(QKPublishWindow.getEmojiList(this.this$0));
                // Panel, toolbar and bottom mask are all made visible.
                QKPublishWindow.getEmojiPanel(this.this$0).setVisibility(0);
                QKPublishWindow.getEmojiToolbar(this.this$0).setVisibility(0);
                QKPublishWindow.getBottomMask(this.this$0).setVisibility(0);
                QKPublishWindow.getEmojiButton(this.this$0).setTag(null);
            } else {
                // With the keyboard hidden, the topic panel is collapsed.
                if (QKPublishWindow.getTopicPanel(this.this$0) != null) {
                    QKPublishWindow.setTopicPanelExpanded(this.this$0, false);
                }
                // The emoji UI is hidden (8 is View.GONE) only when the emoji button carries a
                // tag, and the tag is cleared just after.
                if (QKPublishWindow.getEmojiButton(this.this$0).getTag() != null) {
                    QKPublishWindow.getEmojiToolbar(this.this$0).setVisibility(8);
                    QKPublishWindow.getEmojiPanel(this.this$0).setVisibility(8);
                    QKPublishWindow.getBottomMask(this.this$0).setVisibility(8);
                }
                if (QKPublishWindow.getEmojiToolbar(this.this$0).getVisibility() == 0 && ((Integer) QKPublishWindow.getInputSwitchButton(this.this$0).getTag()).intValue() != 1) {
                    QKPublishWindow.getInputSwitchIcon(this.this$0).setImageDrawable(this.this$0.loadDrawable(R.drawable.icon_qk_sub_input));
                    QKPublishWindow.getInputSwitchLabel(this.this$0).setText("键盘");
                    QKPublishWindow.getInputSwitchButton(this.this$0).setTag(Integer.valueOf(1));
                }
                QKPublishWindow.getEmojiButton(this.this$0).setTag(null);
                // The scroll holder goes back to MATCH_PARENT height (-1).
                LinearLayout.LayoutParams scrollHolerLp = (LinearLayout.LayoutParams) QKPublishWindow.getScrollHolder(this.this$0).getLayoutParams();
                scrollHolerLp.height = -1;
                QKPublishWindow.getScrollHolder(this.this$0).setLayoutParams(scrollHolerLp);
                QKPublishWindow.getScrollHolder(this.this$0).requestLayout();
                // Resetting the image area and both flags means the next keyboard opening starts
                // unexpanded and with no pending focus restore.
                QKPublishWindow.resetImageAreaAnimation(this.this$0);
                QKPublishWindow.setContentEditExpanded(this.this$0, false);
                QKPublishWindow.setRestoreContentFocus(this.this$0, false);
            }
        }
        // Runs on every pass that does not take the tagged-emoji-button return.
        this.this$0.onLayoutChanged();
    }
}
