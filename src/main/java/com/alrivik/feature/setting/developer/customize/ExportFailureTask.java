package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import app.context2.AppContextHolder;

/**
 * Short export-failed toast (MediaStoreTestHelper.exportFirstImage), shown with the current activity as its context.
 */
public final class ExportFailureTask implements Runnable {
    @Override
    public final void run() {
        Toast.makeText(AppContextHolder.getCurrentActivity(), "导出失败", Toast.LENGTH_SHORT).show();
    }
}
