/*
 * Creates picture PDFs through the office module, falling back to a fallback creator when that
 * route is unavailable. createPdf chooses one of three paths. If office is disabled, it uses the
 * fallback or returns an error. If the module is installed, it uses the module's creator at once.
 * Otherwise it installs the module with an InstallCallback, which runs the module's creator after
 * installation or the fallback after a failure. Each path tags its result with extras: module
 * flag, download flag, downgrade reason and timings. The helper callbacks reach this class's state
 * through the static accessors.
 */
package app.pdf.picture;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.PicturesPDFResult;
import com.alrivik.office.OfficeProxy;
import com.alrivik.office.pdf.IPDFViewerModule;
import com.alrivik.office.pdf.PDFViewerLoader;

import picpdf.JsEvaluator;
import pdfcreator.WebPicPDFCreator;

/**
 * 使用office模块绘制图片的PDFCreator，不可用时降级到兜底的PDF生成器
 * 模块安装：bundle
 */
public class OfficePicPdfCreator implements WebPicPdfCreator {

    private WebPicPdfCreator fallbackCreator; // 兜底的PDF生成器

    private JsEvaluator imageLoader; // 加载图片数据的方案

    /**
     * The fallback may be null; every fallback path checks for null before using it.
     */
    public OfficePicPdfCreator(@Nullable WebPicPdfCreator fallbackCreator) {
        this.fallbackCreator = fallbackCreator;
    }

    @Override
    public void createPdf(@NonNull PicturesPDFRequest request, @NonNull ValueCallback<PicturesPDFResult> callback) {
        // With office disabled, no install is attempted; the result reports "not support device."
        // with code -1 when there is no fallback.
        if (!OfficeProxy.isOfficeEnabled()) {
            long startTime = System.currentTimeMillis();
            if (fallbackCreator != null) {
                // PdfDowngradeCallback adds the "office not enable" downgrade reason before
                // forwarding the result.
                fallbackCreator.createPdf(request, new PdfDowngradeCallback(startTime, callback));
            } else {
                callback.onReceiveValue(new PicturesPDFResult(-1, "not support device.")
                        .putExtra("module", "0")
                        .putExtra("m_download", "0")
                        .putExtra("module_tm", String.valueOf(System.currentTimeMillis() - startTime))
                        .putExtra("actual_tm", String.valueOf(System.currentTimeMillis() - startTime)));
            }
            return;
        }

        // When the module is already installed, nothing is downloaded, so the result reports
        // module_tm "0".
        if (PDFViewerLoader.getInstance().isModuleInstall()) {
            WebPicPDFCreator creator = ((IPDFViewerModule) PDFViewerLoader.getInstance().getModule()).createWebPicPDFCreator();
            // The loader field is read on each image request, so a null loader answers with an
            // empty byte array.
            creator.setImageDataLoader((url, dataCallback) -> {
                if (imageLoader != null) {
                    imageLoader.load(url, dataCallback);
                } else {
                    dataCallback.onReceiveValue(new byte[0]);
                }
            });
            creator.createPdf(request, result -> {
                // Only an exact "get_image_init_error" message with a fallback present reruns the
                // request on the fallback.
                if (result.getMessage() != null && fallbackCreator != null
                        && TextUtils.equals(result.getMessage(), "get_image_init_error")) {
                    fallbackCreator.createPdf(request, new ImageInitErrorCallback(callback));
                } else {
                    callback.onReceiveValue(result.putExtra("module", "1").putExtra("module_tm", "0"));
                }
            });
        } else {
            // Single-element array so the install callback and the result callbacks can all see a
            // download flag set after creation.
            boolean[] downloadFlag = new boolean[]{false};
            long startTime = System.currentTimeMillis();
            PDFViewerLoader.getInstance().installModule(new InstallCallback(this, downloadFlag, startTime, request, callback), false);
        }
    }



    /**
     * Returns this so the setter can be chained after construction.
     */
    public OfficePicPdfCreator setImageLoader(JsEvaluator imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Receives install progress for one request and carries the download flag, start time, request
     * and callback into the result-handling callbacks.
     */
    final class InstallCallback implements AbsSplitLoader.ProgressListener {
        final OfficePicPdfCreator outer;
        final boolean[] downloadFlag;
        final long startTime;
        final PicturesPDFRequest request;
        final ValueCallback callback;

        InstallCallback(OfficePicPdfCreator outer, boolean[] downloadFlag, long startTime, PicturesPDFRequest request,
                        ValueCallback callback) {
            this.outer = outer;
            this.downloadFlag = downloadFlag;
            this.startTime = startTime;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onProgress(float progress, String downloadSpeed) {

        }

        /**
         * Only status 2 sets the download flag; nothing in this class clears it afterwards.
         */
        @Override
        public void onStatusChanged(int status) {
            // 记录模块是否经过下载
            if (status == 2) {
                downloadFlag[0] = true;
            }
        }

        @Override
        public void onSuccess() {
            // Elapsed install time; for example, a start of 1000 and success at 1350 gives 350.
            long moduleTime = System.currentTimeMillis() - startTime;
            WebPicPDFCreator creator = ((IPDFViewerModule) PDFViewerLoader.getInstance().getModule()).createWebPicPDFCreator();
            // Same image-loading rule as the installed path, through a delegate that reads this
            // class's loader.
            creator.setImageDataLoader(new ImageDataLoaderDelegate(this));
            creator.createPdf(request, new InstallSuccessCallback(this, request, downloadFlag, moduleTime, startTime, callback));
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            // Without a fallback, the caller gets code -2 and a message of error code and text,
            // such as "3 timeout".
            if (fallbackCreator != null) {
                fallbackCreator.createPdf(request, new InstallFailCallback(errorCode, errorMsg, downloadFlag, startTime, callback));
            } else {
                // 用户下载失败
                callback.onReceiveValue(new PicturesPDFResult(-2, errorCode + " " + errorMsg)
                        .putExtra("module", "0")
                        .putExtra("m_download", downloadFlag[0] ? "1" : "0")
                        .putExtra("module_tm", String.valueOf(System.currentTimeMillis() - startTime))
                        .putExtra("actual_tm", String.valueOf(System.currentTimeMillis() - startTime)));
            }
        }
    }

    /**
     * Used by InstallSuccessCallback to reach the fallback creator.
     */
    static WebPicPdfCreator getFallbackCreator(OfficePicPdfCreator creator) {
        return creator.fallbackCreator;
    }

    /**
     * Used by ImageDataLoaderDelegate to read the current image loader.
     */
    static JsEvaluator getImageLoader(OfficePicPdfCreator creator) {
        return creator.imageLoader;
    }
}
