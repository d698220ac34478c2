/*
 * Finishes the low-compress path that CompressListener starts after the rights check. When the
 * check could not reach the network, it shows a toast and stops. Otherwise it starts the
 * compressed export with the stored status, but only for a valid member. A non-member result ends
 * here with no message.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.ui.toast.ToastManager;

// 权益校验结果：网络异常时提示，会员有效时开始压缩导出
public final class SvipCheckCallback2 implements ValueCallback {

    public final CompressListener listener;

    public final CompressStatus someStatus;

    public SvipCheckCallback2(CompressListener listener, CompressStatus someStatus) {
        this.listener = listener;
        this.someStatus = someStatus;
    }

    @Override
    public final void onReceiveValue(Object value) {
        CameraSVIPHelper.SvipResult vResult = (CameraSVIPHelper.SvipResult) value;
        if (vResult.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
            ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, 0);
            return;
        }
        // Membership is read from CameraMemberHelper, not from the result, so the result only
        // decides the network case.
        if (CameraMemberHelper.isMemberValid()) {
            PDFExportPreviewPresenter.startCompressExport(this.listener.presenter, this.someStatus);
        }
    }
}
