/*
 * Handles a failed export. It reports elapsed time with the given code and queues a log task
 * carrying errcode and errMsg. Then it reloads the PAG view, clears the exporting state and logs
 * the error.
 */
package com.alrivik.feature.videotemplate.player

import com.ucweb.common.util.thread.ThreadManager
import app.trace5.RenvaVanTraceHelper
import app.trace5.AivEditExportLogTask

/** 导出失败：记录耗时并上报，重新加载 pagView。 */
internal suspend fun AiVideoTemplatePlayer.onExportError(exportStartTime: Long, errcode: Int, errMsg: String) {
    val exportEndTime = System.currentTimeMillis()
    RenvaVanTraceHelper.trackPagExport(exportEndTime - exportStartTime, errcode, false, false, getTraceMap())
    ThreadManager.execute(
        AivEditExportLogTask(
            dataSource?.from,
            dataSource?.templateId,
            errcode,
            errMsg
        )
    )
    // The second argument is false here, while the cancel path passes true.
    reloadPagView(false, false)
    onExporting(false)
    android.util.Log.e(logTag, "export errcode : $errcode, errmsg : $errMsg")
}
