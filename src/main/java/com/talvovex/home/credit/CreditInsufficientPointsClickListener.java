/*
 * Click listener that dismisses the window it was built with, passing false to dismiss, whichever
 * view was clicked.
 */
package com.talvovex.home.credit;

import android.view.View;

public final class CreditInsufficientPointsClickListener implements View.OnClickListener {

    public final ASCreditInsufficientPointsWindow window;

    public CreditInsufficientPointsClickListener(ASCreditInsufficientPointsWindow window) {
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        int defaultValue = ASCreditInsufficientPointsWindow.DEFAULT_VALUE;
        window.dismiss(false);
    }
}
