/*
 * Waits for the outcome of a login started from BackToMeltaBexHelper. On success it resumes the
 * helper's flow with the captured record, tag and finish callback, then reports a "login" stat; on
 * cancel it marks the helper as cancelled and reports "cancel". Both outcomes unregister the
 * listener. Start, failure and logout are ignored and leave it registered, so a failed attempt can
 * still be followed by a successful one.
 */
package com.alrivik.feature.study.edit.crop;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.share.ScanPdfStatHelper;

import login.LoginListener;
import login.LoginManager;

class LoginStateListener implements LoginListener {

    final BackToMeltaBexHelper helper;
    final AssetIncreaseTaskRecord record;
    final String tag;
    final BackToMeltaBexHelper.OnFinishCallback listener;

    LoginStateListener(BackToMeltaBexHelper helper, AssetIncreaseTaskRecord record, String tag, BackToMeltaBexHelper.OnFinishCallback listener) {
        this.helper = helper;
        this.record = record;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginFail() {
    }

    @Override
    public void onLogin() {
        BackToMeltaBexHelper.continueAfterLogin(helper, record, tag, listener);
        ScanPdfStatHelper.statLoginResult(BackToMeltaBexHelper.getEntry(helper), BackToMeltaBexHelper.getSource(helper), "login");
        // Unregistering here keeps a later login from resuming this flow a second time.
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginCancel() {
        BackToMeltaBexHelper.setLoginCancelled(helper, true);
        ScanPdfStatHelper.statLoginResult(BackToMeltaBexHelper.getEntry(helper), BackToMeltaBexHelper.getSource(helper), "cancel");
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogout() {
    }
}
