/*
 * Resolves a future to whether the PDF split module can be used now, installing it if needed. An
 * engine setting other than "1" gives false; a loaded, idle module that is not the empty one gives
 * true; an install already running gives false without waiting; otherwise the install callbacks
 * decide.
 */
package app.pdfimage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.uc.sdk.cms.CMSService;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.office.pdf.PDFViewerLoader;

class ModuleInstallChecker implements CallbackToFutureAdapter.Resolver<Boolean> {

    @Nullable
    @Override
    public Object attachCompleter(@NonNull final CallbackToFutureAdapter.Completer<Boolean> completer) throws Exception {
        String pdfEngineType = CMSService.getInstance().getParamConfig("cd_camera_pdf_engine_type", "1");
        if (!TextUtils.equals("1", pdfEngineType)) {
            completer.set(false);
            return null;
        }
        if (PDFViewerLoader.getInstance().isModuleInstall() && !PDFViewerLoader.getInstance().isInstalling()
                && !(PDFViewerLoader.getInstance().getModule() instanceof PDFViewerLoader.EmptyPDFViewerModule)) {
            completer.set(true);
            return null;
        }
        if (PDFViewerLoader.getInstance().isInstalling()) {
            completer.set(false);
            return null;
        }
        PDFViewerLoader.getInstance().installModule(new AbsSplitLoader.ProgressListener() {
            @Override
            public void onProgress(float progress, String text) {

            }

            @Override
            public void onStatusChanged(int state) {
                // Only the first set on a Completer takes effect, so a status of 1 or 2 arriving
                // before onSuccess settles the result as false.
                if (state == 1 || state == 2) {
                    completer.set(false);
                }
            }

            @Override
            public void onFail(int errcode, String msg) {
                completer.set(false);
            }

            @Override
            public void onSuccess() {
                completer.set(true);
            }
        }, false);
        // The returned object only labels the future for debugging; the result arrives later
        // through the completer.
        return null;
    }
}
