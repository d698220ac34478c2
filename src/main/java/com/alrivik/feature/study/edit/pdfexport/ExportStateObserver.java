/*
 * Reacts to any change of the LiveData it observes by making sure the user is logged in through
 * the OTHERS entry; the value itself is ignored. The login result is then passed to the
 * presenter's onLoginResult.
 */
package com.alrivik.feature.study.edit.pdfexport;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.CyleRioUtils;

// 收到事件后先确保登录，再交给 Presenter 处理登录结果
public final class ExportStateObserver implements Observer {

    public final PDFExportPreviewPresenter presenter;

    public ExportStateObserver(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object value) {
        PDFExportPreviewPresenter presenter = this.presenter;
        // The result is cast to Boolean, so ensureLogin has to deliver a Boolean or null here.
        CyleRioUtils.ensureLogin(AccountDefine.LoginEntry.OTHERS, result -> PDFExportPreviewPresenter.onLoginResult(presenter, (Boolean) result));
    }

}
