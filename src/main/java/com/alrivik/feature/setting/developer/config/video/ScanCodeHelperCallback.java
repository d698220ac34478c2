/*
 * Turns a captured picture into an Apollo library download. The first picture path is decoded
 * asynchronously as a QR code, and a valid URL starts a SoDownloadTask. Every other outcome ends
 * in a toast: a failed capture, an undecodable or invalid URL, an empty URL, or a download already
 * running.
 */
package com.alrivik.feature.setting.developer.config.video;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.qrcode.QrCodeUtils;
import com.alrivik.feature.setting.developer.customize.EmptyVideoDebugListener;
import com.alrivik.feature.study.edit.addmore.TakeMoreCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.host.HostLocator;
import app.hostapi.QrCodeApi;
import skimpl.QrCodeImpl;
import app.util5.StringUtils2;

import java.util.List;

class ScanCodeHelperCallback implements TakeMoreCallback {
    final ScanCodeFragment.ScanCodeListener listener;

    ScanCodeHelperCallback(ScanCodeFragment.ScanCodeListener scanCodeListener) {
        this.listener = scanCodeListener;
    }

    @Override
    public void onSuccess(final List<String> list) {
        // Only the first path is used, so the list must hold at least one entry or get throws.
        String picturePath = list.get(0);
        QrCodeApi qrCode = HostLocator.getInstance().getQRCode();
        ValueCallback<String> valueCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String url) {
                // An invalid URL skips this block and ends at the decode-error toast below.
                if (!StringUtils2.isInvalidUrl(url)) {
                    ((EmptyVideoDebugListener) listener).getClass();
                    // The static downloading flag stops a second scan from starting another task
                    // while one is running.
                    if (TextUtils.isEmpty(url) || SoDownloadTask.isDownloading()) {
                        ToastManager.getInstance().showCommonToast("获取url失败，请扫码重试", 0);
                        return;
                    } else {
                        new SoDownloadTask().execute(new String[]{url});
                        return;
                    }
                }
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.qrcode_decode_error), 0);
            }
        };
        QrCodeImpl impl = (QrCodeImpl) qrCode;
        impl.getClass();
        QrCodeUtils.decodeImageAsync(picturePath, valueCallback, true);
    }

    @Override
    public void onFail() {
        ToastManager.getInstance().showToast("图片识别失败，请重试", 0);
    }
}
