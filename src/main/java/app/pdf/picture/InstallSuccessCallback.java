/*
 * Handles the result of the office module's PDF creator once the module has been installed during
 * this request. If the module reports get_image_init_error and a fallback creator exists, the
 * request is rerun on the fallback and its result is tagged by ImageInitFailCallback. Otherwise
 * the module's result is tagged with the download flag, module time and elapsed time, then
 * forwarded.
 */
package app.pdf.picture;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class InstallSuccessCallback implements ValueCallback {
    public final OfficePicPdfCreator.InstallCallback loaderOwner;
    public final PicturesPDFRequest request;
    /**
     * Shared with the install callback; true means the module was downloaded during this install.
     */
    public final boolean[] downloadFlag;
    /**
     * Install duration already computed by InstallCallback.onSuccess, reported as module_tm.
     */
    public final long moduleTime;
    public final long startTime;
    public final ValueCallback callback;

    public InstallSuccessCallback(OfficePicPdfCreator.InstallCallback loaderOwner, PicturesPDFRequest request,
            boolean[] downloadFlag, long moduleTime, long startTime, ValueCallback callback) {
        this.loaderOwner = loaderOwner;
        this.request = request;
        this.downloadFlag = downloadFlag;
        this.moduleTime = moduleTime;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        boolean[] downloadFlag = this.downloadFlag;
        long moduleTime = this.moduleTime;
        long startTime = this.startTime;
        ValueCallback callback = this.callback;
        PicturesPDFResult result = (PicturesPDFResult) value;
        OfficePicPdfCreator.InstallCallback owner = loaderOwner;
        // The message test, the fallback check and the exact match on "get_image_init_error" must
        // all pass; any other message, including null, goes to the plain path.
        if (result.getMessage() != null && OfficePicPdfCreator.getFallbackCreator(owner.outer) != null
                && TextUtils.equals(result.getMessage(), "get_image_init_error")) {
            WebPicPdfCreator fallbackCreator = OfficePicPdfCreator.getFallbackCreator(owner.outer);
            PicturesPDFRequest request = this.request;
            // The same download flag and timings are passed on so the downgraded result reports
            // the install that happened before the fallback.
            ImageInitFailCallback failCallback = new ImageInitFailCallback(downloadFlag, moduleTime, startTime, callback);
            fallbackCreator.createPdf(request, failCallback);
        } else {
            // No downgrade keys are set here: the module's own result is reported with module flag
            // "0" because the module was not installed when the request began.
            callback.onReceiveValue(result.putExtra("module", "0").putExtra("m_download", downloadFlag[0] ? "1" : "0")
                    .putExtra("module_tm", String.valueOf(moduleTime))
                    .putExtra("actual_tm", String.valueOf(System.currentTimeMillis() - startTime)));
        }
    }
}
