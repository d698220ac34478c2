/*
 * Login listener registered by checkLoginAndRun when the user is not logged in. It reports each
 * login outcome to the handler and its trace; on success it either runs the pending action at once
 * or, when retain is set, runs a member query first, optionally after a retain prompt. On login,
 * cancel and logout it removes itself from LoginManager, so each of those outcomes is handled
 * once; onLoginStart and onLoginFailed do nothing and leave it registered.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.userop.RetainDialogChecker;

import login.LoginListener;
import login.LoginManager;

class BaseExportHandler$3 implements LoginListener {
    final BaseExportHandler exportHandler;
    final RetainDialogChecker checker;
    final boolean retain;
    final Runnable runnable;

    BaseExportHandler$3(BaseExportHandler exportHandler, boolean retain, Runnable runnable, RetainDialogChecker checker) {
        this.exportHandler = exportHandler;
        this.retain = retain;
        this.runnable = runnable;
        this.checker = checker;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLogin() {
        CamExportLog.logDebug(BaseExportHandler.TAG, "showShareExportDialog onLogin");
        this.exportHandler.onLoginStateChanged(true);
        this.exportHandler.mTrace.endLoginCheck(true);
        // With retain set, the stored runnable is not run here; it is handed to the member query
        // instead.
        if (retain) {
            final Runnable requestMemberRunnable = new BaseExportHandler$3$1(this);
            if (checker.shouldShowRetain()) {
                // When a retain prompt is due, the member query waits until pullRetain reports
                // back.
                checker.pullRetain(new BaseExportHandler$3$2(this, requestMemberRunnable));
            } else {
                requestMemberRunnable.run();
            }
        } else {
            runnable.run();
        }
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onLoginCancel() {
        this.exportHandler.onLoginStateChanged(false);
        this.exportHandler.mTrace.endLoginCheck(false);
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogout() {
        this.exportHandler.onLoginStateChanged(false);
        this.exportHandler.mTrace.endLoginCheck(false);
        LoginManager.getInstance().removeListener(this);
    }
}
