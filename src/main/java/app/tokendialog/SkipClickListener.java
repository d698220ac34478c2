/*
 * Click handler that dismisses the image dialog and then reports the event through
 * UTokenStats.reportShowOpened.
 */
package app.tokendialog;

import android.view.View;

import share.UTokenStats;

public final class SkipClickListener implements View.OnClickListener {
    public final TokenImageDialog dialog;

    public SkipClickListener(TokenImageDialog dialog) {
       this.dialog = dialog;
    }


    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        UTokenStats.reportShowOpened();
    }
}
