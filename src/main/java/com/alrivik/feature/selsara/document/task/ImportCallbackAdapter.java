/*
 * Lets listeners implement only onAllFinished; the other three callbacks default to doing nothing.
 */
package com.alrivik.feature.selsara.document.task;

public abstract class ImportCallbackAdapter implements ImportCallback {
    @Override
    public void onLargeImportDetected() {
        // stub：处理大文件导入场景
    }

    @Override
    public void onCompletedCountChanged(int count) {
        // stub：处理任务完成数量变化
    }

    @Override
    public void onProgress(int progressXThousand) {
        // stub：处理进度更新
    }
}
