package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import app.context2.AppContextHolder;

/**
 * Short export-success toast (MediaStoreTestHelper.exportFirstImage), shown with the current activity as its context.
 */
public final class ExportSuccessTask implements Runnable {
    @Override
    public final void run() {
        Toast.makeText(AppContextHolder.getCurrentActivity(), "导出成功", Toast.LENGTH_SHORT).show();
    }
}
