/*
 * On cancel, reports elapsed time with code 0 and success true. It then calls reloadPagView(false,
 * true) and finally onExporting(false).
 */
package com.alrivik.feature.videotemplate.player

import app.trace5.RenvaVanTraceHelper

/* 导出被取消：上报耗时并重新加载 pagView */
internal suspend fun AiVideoTemplatePlayer.onExportCancel(exportStartTime: Long) {
    val exportEndTime = System.currentTimeMillis()
    RenvaVanTraceHelper.trackPagExport(exportEndTime - exportStartTime, 0, true, false, getTraceMap())
    reloadPagView(false, true)
    onExporting(false)
}
