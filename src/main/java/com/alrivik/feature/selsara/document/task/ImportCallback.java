/*
 * Batch-level listener driven by the task manager: large-import notice, completed count, final
 * result with failed names, and progress.
 */
package com.alrivik.feature.selsara.document.task;

import java.util.List;

public interface ImportCallback {
    void onLargeImportDetected();

    void onCompletedCountChanged(int count);

    void onAllFinished(boolean isAllSuccess, List<String> failedPaths);

    /*
     * int类型的进度：按文件导入时是0~1000的相对值（及比例值），
     * 按已上传链接导入时是已完成的数量
     * */
    void onProgress(int progressXThousand);
}
