/*
 * Updates the batch-export loading view after one asset finishes. Each run adds one to a count
 * held in a one-element array, so every task built with the same array shares a single count. The
 * run that reaches totalSelect shows a completion text. Earlier runs show a progress value on a
 * CameraProcessLoadingView, or a "done/total" suffix on any other loading view.
 */
package com.alrivik.feature.selsara.api;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Locale;

public final class ExportProgressTask implements Runnable {
    public final BatchExportAssetHandler handler;
    public final int[] completeCounter;
    public final int totalSelect;
    public final String hintFormat;

    public ExportProgressTask(BatchExportAssetHandler batchExportAssetHandler,
                              int[] completeCounter, int totalSelect, String hintFormat) {
        this.handler = batchExportAssetHandler;
        this.completeCounter = completeCounter;
        this.totalSelect = totalSelect;
        this.hintFormat = hintFormat;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BatchExportAssetHandler batchExportAssetHandler = this.handler;
        int[] completeCounter = this.completeCounter;
        int totalSelect = this.totalSelect;
        String hintFormat = this.hintFormat;
        // The increment happens before the read, so the first run sees 1. With totalSelect 3, the
        // third run takes the completion branch, and a run beyond the total falls into the
        // progress branch.
        int completeCount = ++completeCounter[0];
        if (completeCount == totalSelect) {
            //全部完成
            batchExportAssetHandler.loadingView.setLoadingText(ResourceUtil.getString(R.string.BatchExportAssetHandler_b4cf203a));
            CameraLoadingView loadingView = batchExportAssetHandler.loadingView;
            if (loadingView instanceof CameraProcessLoadingView) {
                ((CameraProcessLoadingView) loadingView).setProgress(completeCounter[0]);
            }
        } else {
            //未全部完成
            CameraLoadingView loadingView = batchExportAssetHandler.loadingView;
            if (loadingView instanceof CameraProcessLoadingView) {
                loadingView.setLoadingText(String.format(Locale.getDefault(), "" + hintFormat));
                ((CameraProcessLoadingView) batchExportAssetHandler.loadingView).setProgress(completeCounter[0]);
            } else {
                // A plain view gets the count as text; for example, the second of five assets
                // shows hintFormat followed by " 2/5".
                loadingView.setLoadingText(String.format(Locale.getDefault(), hintFormat + " %d/%d", completeCounter[0], totalSelect));
            }
        }
    }
}
