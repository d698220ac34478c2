/*
 * Waits for a login and then asks the presenter again for the exported file, handing the result to
 * a FormChangeCallback built with the item list. Only onLogin acts; the other login events leave
 * the listener registered.
 */
package com.alrivik.feature.study.edit.pdfexport;

import java.util.List;

import login.LoginListener;
import login.LoginManager;

// 登录成功后重新发起导出，并移除自身监听
class ExportLoginListener implements LoginListener {

    final PDFExportPreviewPresenter currentPresenter;

    final List itemList;

    ExportLoginListener(PDFExportPreviewPresenter presenter, List list) {
        currentPresenter = presenter;
        itemList = list;
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onLoginStateChanged() {
    }

    @Override
    public void onLogin() {
        FormChangeCallback formChangeCallback = new FormChangeCallback(this, itemList);
        currentPresenter.requestExportFile(formChangeCallback);
        // Deregistering right after the request makes one login trigger one export; without it
        // each later login would request the file again.
        LoginManager.getInstance().removeLoginListener(this);
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLogout() {
    }

}
