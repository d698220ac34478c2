/*
 * Export task that switches into incognito mode for a key once that key has finished exporting.
 * The record of finished keys is a map kept on the presenter.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import com.alrivik.feature.study.main.export.ExportCallback;

class ExportOnceTask extends NamedExportTask {

    final String key;
    final ScanPdfExportPresenter helper;

    ExportOnceTask(ScanPdfExportPresenter helper, String name, String key) {
        super(name);
        this.helper = helper;
        this.key = key;
    }

    @Override
    protected boolean isIncognitoMode() {
        // A key with no entry gives null, so it is not incognito; only the Boolean.TRUE stored
        // below matches.
        return super.isIncognitoMode() || ScanPdfExportPresenter.getFlagMap(helper).get(key) == Boolean.TRUE;
    }

    @Override
    public void onFilesReady(String[] strings, ExportCallback.ExportParams exportParams) {
        super.onFilesReady(strings, exportParams);
        // The key is marked after the parent has handled the files, so only later exports for the
        // same key run incognito.
        ScanPdfExportPresenter.getFlagMap(helper).put(key, Boolean.TRUE);
    }
}
