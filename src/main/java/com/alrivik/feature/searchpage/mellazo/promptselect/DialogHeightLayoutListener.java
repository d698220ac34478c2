/*
 * Caps a SwipeDismissDialog's content height once layout has run. On a global layout pass where
 * the content view exists, a view taller than the dialog's maximum height is clamped to that
 * maximum, and the listener then removes itself.
 */
package com.alrivik.feature.searchpage.mellazo.promptselect;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class DialogHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SwipeDismissDialog dialog;

    DialogHeightLayoutListener(SwipeDismissDialog swipeDismissDialog) {
        this.dialog = swipeDismissDialog;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        SwipeDismissDialog swipeDismissDialog = this.dialog;
        View dialogContent = SwipeDismissDialog.getDialogContent(swipeDismissDialog);
        if (dialogContent != null) {
            // With a maximum of 600 px, content measuring 900 px is set to 600, while content at
            // 600 or less keeps its layout params unchanged.
            if (dialogContent.getHeight() > SwipeDismissDialog.getMaxHeight(swipeDismissDialog)) {
                ViewGroup.LayoutParams layoutParams = dialogContent.getLayoutParams();
                layoutParams.height = SwipeDismissDialog.getMaxHeight(swipeDismissDialog);
                dialogContent.setLayoutParams(layoutParams);
            }
            // Removal happens only inside the null check, so when the content is null no removal
            // takes place on that pass.
            dialogContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
