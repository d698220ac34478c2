/*
 * Mutable statistics for one folder scan: timings, retry and valid-scan counts, the final result
 * and the task id, all starting at zero, false or empty.
 */
package app.folderscan.model

data class FolderScanStatHolder(
    var initialScanIndex: Int = 0,
    var downloadListReqTimeCost: Long = 0,//获取下载列表耗时
    var firstTaskQueryTimeCost: Long = 0,//第一次任务查询耗时
    var firstScanTimeCost: Long = 0,//第一次扫描耗时
    var totalScanTimeCost: Long = 0,//扫描总耗时
    var totalTaskQueryTimeCost: Long = 0,//任务查询总耗时
    var totalScanRetryCounts: Long = 0,//扫描重试总次数
    var totalScanEfficientCounts: Long = 0,//有效扫描总次数
    var maxScanWaitTime: Long = 0,//最大扫描等待时长
    var finallyScanResult: Boolean = false,//最终扫描结果
    var taskId: String = ""//扫描任务的taskId
)
