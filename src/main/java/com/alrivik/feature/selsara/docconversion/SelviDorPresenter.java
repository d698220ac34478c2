/*
 * Presents the file-selection window that starts batch conversions. onResult stores the window as
 * a TotalReceiver. Each selection creates a fresh DocConversionTaskManager, sets the window total
 * and starts conversion with a listener that mirrors counts and progress into the window. When a
 * batch finishes, the listener calls openConversionPage, which starts DocConversionManager and
 * opens the format-convert page through the deeplink registrar. onStart cancels the manager of the
 * previous selection.
 */
package com.alrivik.feature.selsara.docconversion;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.selsara.document.view.SelviDorWindow;

import app.selvidor.ImportListener;
import app.counter.TotalReceiver;
import app.adrequest.DeeplinkRegistrar;

import java.util.List;
import java.util.Map;

public class SelviDorPresenter implements ImportListener {
    private final ConvertParams params;
    /**
     * This is null until onResult runs, so every use of it checks for null first.
     */
    private TotalReceiver receiver;
    /**
     * This is replaced on each selection, so onStart can cancel only the most recent batch.
     */
    private DocConversionTaskManager taskManager;

    public SelviDorPresenter(@NonNull ConvertParams params) {
        this.params = params;
    }

    /**
     * Static accessor that the listener classes use to reach the current window.
     */
    static TotalReceiver getWindow(SelviDorPresenter selviDorPresenter) {
        return selviDorPresenter.receiver;
    }

    /**
     * The manager is started before the page opens.
     */
    static void openConversionPage(SelviDorPresenter selviDorPresenter) {
        DocConversionManager.getInstance().start();
        ConvertParams convertParams = selviDorPresenter.params;
        // The entry tag is used only when it is a String, and a missing or non-String value
        // becomes "unknown".
        if (convertParams.extraParams != null && (convertParams.extraParams.get("entry") instanceof String)) {
            openPage((String) selviDorPresenter.params.extraParams.get("entry"));
        } else {
            openPage("unknown");
        }
    }

    public static void openPage(String entry) {
        // entry is inserted into the already-encoded query parameter without any further encoding.
        String url = "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=format_convert&window_tag=doc_format&replace_window=true&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22entry%22%3A%22" + entry + "%22%2C%22window_mode%22%3A%7B%22remove_window_group%22%3A%22camera%22%7D%7D";
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(url);
    }

    @Override
    public void onStart() {
        DocConversionTaskManager docConversionTaskManager = this.taskManager;
        if (docConversionTaskManager != null) {
            // This stops the work of an earlier selection before a new one begins.
            docConversionTaskManager.cancelAll();
        }
    }

    @Override
    public void onResult(TotalReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onFilesSelected(List<Pair<String, String>> files, Map<String, Object> params) {
        int i;
        TotalReceiver totalReceiver = this.receiver;
        if (totalReceiver != null) {
            // For name and type pairs the window total is the number of selected files.
            totalReceiver.setTotal(files.size());
        }
        // params must hold the ConversionParams under "request_param", or null. Any other type
        // there makes this cast throw.
        ConversionParams conversionParams = (ConversionParams) params.get("request_param");
        this.taskManager = new DocConversionTaskManager(5);
        if (files != null) {
            i = files.size();
        } else {
            i = 0;
        }
        // The silent listener mirrors counts and progress but ignores the large-import notice.
        this.taskManager.convertPairs(files, conversionParams, new SelviDorSilentListener(this, i));
    }

    @Override
    public void onUrlsSelected(List<String> filePaths, Map<String, Object> params) {
        int i;
        TotalReceiver totalReceiver = this.receiver;
        if (totalReceiver != null) {
            // For path lists the total is a fixed 1000 rather than the file count.
            totalReceiver.setTotal(1000);
        }
        ConversionParams conversionParams = (ConversionParams) params.get("request_param");
        this.taskManager = new DocConversionTaskManager(3);
        if (filePaths != null) {
            i = filePaths.size();
        } else {
            i = 0;
        }
        TotalReceiver totalReceiver2 = this.receiver;
        if (totalReceiver2 != null) {
            ((SelviDorWindow) totalReceiver2).updateLoadingText(i, 0);
        }
        // Unlike the pairs path, this listener shows an import tip when a large import is
        // detected.
        this.taskManager.convertFiles(filePaths, conversionParams, new SelviDorTaskListener(this, i));
    }
}
