/*
 * Resolves the parent folder id for a page export. The provider gets that id, the page id and the
 * page index. The same id is then passed on to the next callback in the chain.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import com.alrivik.feature.study.shareexport.ShareExportConfig;

public final class ExportPathResolver implements com.bririlin.kmp.base.utils.ValueCallback2<String> {
    public final ShareExportConfig exporter;
    public final CyleRioExportProvider provider;
    public final String pageId;
    public final int pageIndex;
    public final com.bririlin.kmp.base.utils.ValueCallback2 nextCallback;

    public ExportPathResolver(ShareExportConfig shareExportConfig, CyleRioExportProvider cyleRioExportProvider, String pageId, int pageIndex, com.bririlin.kmp.base.utils.ValueCallback2 valueCallback2) {
        this.exporter = shareExportConfig;
        this.provider = cyleRioExportProvider;
        this.pageId = pageId;
        this.pageIndex = pageIndex;
        this.nextCallback = valueCallback2;
    }

    /**
     * For example, "abc" gives parentId "abc". Null or "" stops exporting on the config and gives
     * "0".
     */
    @Override
    public final void onReceiveValue(String value) {
        String parentId;
        final String folderId = (String) value;
        // An empty folderId ends the exporting state and is replaced by "0", so the next callback
        // still runs, with "0".
        if (TextUtils.isEmpty(folderId)) {
            this.exporter.setExporting(false);
            parentId = "0";
        } else {
            parentId = folderId;
        }
        // The provider is updated before the next callback runs, and both get the same parentId.
        this.provider.setParentInfo(parentId, this.pageId, this.pageIndex);
        this.nextCallback.onReceiveValue(parentId);
    }
}
