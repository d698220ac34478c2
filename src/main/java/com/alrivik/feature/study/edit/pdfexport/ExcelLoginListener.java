/*
 * Waits for a login and then asks the presenter for the exported file, with an
 * ExcelConvertCallback that turns the result into an Excel conversion. Only onLogin acts. Failure,
 * cancel, logout and state changes leave the listener registered and waiting.
 */
package com.alrivik.feature.study.edit.pdfexport;

import java.util.List;

import login.LoginListener;
import login.LoginManager;

// 登录成功后发起 Excel 转换，并移除自身监听
class ExcelLoginListener implements LoginListener {

    final PDFExportPreviewPresenter presenter;

    final List list;

    ExcelLoginListener(PDFExportPreviewPresenter presenter, List list) {
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onLoginStateChanged() {
    }

    @Override
    public void onLogin() {
        ExcelConvertCallback excelConvertCallback = new ExcelConvertCallback(this, this.list);
        this.presenter.requestExportFile(excelConvertCallback);
        // Removing itself after the request means one registration starts at most one conversion;
        // a second login would otherwise start another.
        LoginManager.getInstance().removeLoginListener(this);
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLogout() {
    }

}
