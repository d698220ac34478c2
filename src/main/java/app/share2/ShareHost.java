/*
 * View side of sharing that the presenter calls to show or refresh the share dialog.
 */
package app.share2;

import presenter.PresenterAware;

import android.app.Activity;

import app.share5.ShareParams;

public interface ShareHost extends PresenterAware {
    void updateShareDialog(ShareParams shareParams, boolean resourceReady);

    void showShareDialog(ShareParams shareParams, Activity activity, boolean isMainShare);
}
