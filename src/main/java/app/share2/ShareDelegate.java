/*
 * Presenter side of sharing: starts a share on a chosen platform and starts the long screenshot
 * flow.
 */
package app.share2;

import presenter.BasePresenter;

import android.app.Activity;

import app.share5.ShareParams;

import com.ucweb.share.inter.SharePlatform;

public interface ShareDelegate extends BasePresenter {
    void startShare(Activity activity, SharePlatform sharePlatform, ShareParams shareParams);

    void showLongPicShare(String source);
}
