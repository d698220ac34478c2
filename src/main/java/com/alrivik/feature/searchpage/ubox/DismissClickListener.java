/*
 * Click listener that dismisses the given ScrollablePopupWindow whenever the view it is attached
 * to is clicked.
 */
package com.alrivik.feature.searchpage.ubox;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final ScrollablePopupWindow dialog;

    public DismissClickListener(ScrollablePopupWindow scrollablePopupWindow) {
        this.dialog = scrollablePopupWindow;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
