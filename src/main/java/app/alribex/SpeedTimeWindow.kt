/*
 * Collects download progress into a sliding window of one-second byte counts, kept both for all
 * files together and for each record/host/IP block, and turns them into speed reports and JSON
 * snapshots. startWindow must run first: it fixes windowStartTime and the window length, and
 * reportSpeed and the JSON and snapshot getters return early until it has. updateFileRecord and
 * onBlockStatus each call advanceWindow with the current elapsedRealtime, then spread the bytes
 * gained since the previous sample over the one-second slots that interval covers. Both paths
 * share windowStartTime and lastSlot, and entries last updated before windowStartTime are pruned.
 */
package app.alribex

import android.os.SystemClock
import android.util.Log
import app.race.result.SegmentStatusInfo
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.ceil
import kotlin.math.min

class SpeedTimeWindow {
    /**
     * Window length in one-second slots; 120 until startWindow replaces it with the configured
     * value.
     */
    private var windowSeconds: Int = 2 * 60// 时间窗口（秒）
    private var windowStartTime: Long = 0// 采集启动时间
    /**
     * Count of slots filled so far, capped at windowSeconds; it bounds the bucket indexes written
     * in updateFileRecord and is the length passed to sumSpeedSeries.
     */
    private var lastSlot = 0 //用来标记上一个时间窗口的最后一个时间戳内的数据

    private val secondBuckets = LongHistory()
    private val fileRecords = mutableListOf<DownloadSpeedItem>()
    private val blocks = mutableListOf<DownloadBlock>()
    // 保存卡顿发生的时间戳
    private val stallTimes = mutableSetOf<Long>()
    private var started = false
    private val tag = "SpeedTimeWindow"

    // 用于存储当前正在下载的任务ID列表和对应的时间戳
    private val taskRecords = mutableListOf<DownloadRunningInfoSummary>()

    fun getWindowSecondTime(): Int {
        return windowSeconds
    }

    fun clear() {
        fileRecords.clear()
        blocks.clear()
    }


    /**
     * Drops stall timestamps earlier than windowStartTime, so getStallCount counts only stalls
     * inside the current window.
     */
    private fun removeExpiredStalls() {
        val iterator = stallTimes.iterator()
        while (iterator.hasNext()) {
            val ts = iterator.next()
            if (ts < windowStartTime) {
                iterator.remove()
            }
        }
    }

    private fun removeExpiredBlocks() {
        val iter = blocks.iterator()
        while (iter.hasNext()) {
            val f = iter.next()
            if (f.blockLastUpdateTime < windowStartTime) {
                iter.remove()
            }
        }
    }

    /**
     * Maps now to a slot with ceil((now - windowStartTime) / 1000). Example with windowSeconds 120
     * and lastSlot 120: now 122500 ms after the start gives curSlot 123 and diffSlot 3, so the
     * start moves 3000 ms forward, dropFirst(3) and appendZeros(3) run, and lastSlot stays 120. A
     * gap of 120 or more slots clears the history and refills it with 120 zeros. While curSlot is
     * at most windowSeconds, only diffSlot zeros are appended.
     */
    private fun advanceWindow(now: Long) {
        //计算当前时间相对窗口起点的秒数
        val curSlot = ceil((now - windowStartTime).toDouble()/1000.0).toInt()
        val diffSlot = curSlot - lastSlot
        if(curSlot > windowSeconds) {
            // The start advances by whole seconds, so slot boundaries stay on the same one-second
            // grid.
            windowStartTime += (curSlot-windowSeconds)*1000
            if (diffSlot in 1 until windowSeconds) {
                secondBuckets.dropFirst(curSlot-windowSeconds)
                secondBuckets.appendZeros(curSlot-lastSlot)
            } else if (diffSlot >= windowSeconds) {
                secondBuckets.clear()
                secondBuckets.appendZeros(windowSeconds)
            }
        } else {
            secondBuckets.appendZeros(diffSlot)
        }
        lastSlot = min(curSlot, windowSeconds)
    }


    /**
     * 更新文件级下载信息和速度数据
     */
    fun updateFileRecord(record: FileDownloadRecord) {
        // 如果之前没有这个任务，则添加
        var rec = fileRecords.find { it.recordId == record.recordId }
        // A record seen for the first time gets its start time here. Its suggestion and race flags
        // are then synced on every call.
        if(rec == null) {
            rec = DownloadSpeedItem(
                record.recordId,
                SystemClock.elapsedRealtime(),
                dlSuggestion = record.dlSuggestion
            )
            fileRecords.add(rec)
            rec.hasSpeedRace = record.hasSpeedRace
        }

        if (rec.dlSuggestion != record.dlSuggestion) {
            rec.dlSuggestion = record.dlSuggestion
        }
        if (rec.hasSpeedRace != record.hasSpeedRace) {
            rec.hasSpeedRace = record.hasSpeedRace
        }

        val curTime = SystemClock.elapsedRealtime()
        advanceWindow(curTime)
        // With no earlier sample (lastUpdateTime still 0), this call only stores the baseline time
        // and size below.
        if (rec.lastUpdateTime != 0L) {
            val _now = SystemClock.elapsedRealtime()
            if (_now > rec.startTime) {
                // Both ends of the interval are in milliseconds relative to windowStartTime; slot
                // i covers [i*1000, (i+1)*1000).
                val timeStart: Long = rec.lastUpdateTime- windowStartTime
                val timeEnd: Long = _now - windowStartTime
                val timeSlotBegin = 0
                val timeSlotEnd = lastSlot

                // Only growth is spread; an unchanged or smaller size adds nothing but still
                // resets the baseline below.
                if (record.downloadedSize > rec.lastUpdateSize) {
                    val dti = timeEnd - timeStart
                    val db = record.downloadedSize - rec.lastUpdateSize
                    var setValue: Long
                    // Each slot gets db scaled by its share of the interval. Example: timeStart
                    // 1500, timeEnd 3200, db 1700: slot 0 is skipped, slot 1 gets 500, slot 2 gets
                    // 1000, slot 3 gets 200, and slot 4 breaks the loop.
                    for (i in timeSlotBegin until timeSlotEnd) {
                        val secStartTime = i * 1000L
                        val secEndTime = (i + 1) * 1000L
                        if (secStartTime > timeEnd) {
                            break
                        }

                        val secondDt: Long
                        if (secEndTime < timeStart) {
                            continue
                        } else if (secStartTime <= timeStart && timeStart < secEndTime && timeEnd <= secEndTime) {
                            secondDt = dti
                            setValue = (secondDt / dti.toDouble() * db).toLong()
                        } else if (secStartTime <= timeStart && timeStart < secEndTime && timeEnd > secEndTime) {
                            secondDt = secEndTime - timeStart
                            setValue = (secondDt / dti.toDouble() * db).toLong()
                        } else if (secStartTime > timeStart && secEndTime < timeEnd) {
                            secondDt = secEndTime - secStartTime
                            setValue = (secondDt / dti.toDouble() * db).toLong()
                        } else if ((secStartTime + 1) <= timeEnd && timeEnd <= secEndTime) {
                            secondDt = timeEnd - secStartTime
                            setValue = (secondDt / dti.toDouble() * db).toLong()
                        } else {
                            secondDt = 0
                            setValue = -1
                        }
                        if (secondDt > 0) {
                            secondBuckets.addAt(i, setValue)
                        }
                    }
                }
            }
        }
        // The baseline always moves to this call's time and size, whether or not bytes were added.
        rec.lastUpdateTime = curTime
        rec.lastUpdateSize = record.downloadedSize

        fileRecords.removeAll { it.lastUpdateTime < windowStartTime }
        removeExpiredStalls()

        // A task's total size and resolution come from its first sample; later calls only refresh
        // lastUpdateTime.
        var taskInfo = taskRecords.find { it.recordId == record.recordId }
        if(taskInfo != null ) {
            taskInfo.lastUpdateTime = SystemClock.elapsedRealtime()
        } else {
            taskInfo = DownloadRunningInfoSummary(record.recordId, record.totalSize, SystemClock.elapsedRealtime(), record.resolution)
            taskRecords.add(taskInfo)
        }
        // stallTimes 仅用于统计窗口内的卡顿次数，获取卡顿次数时会进行一次清理。

        //这里会删除掉这段时间没有更新的旧数据
        taskRecords.removeAll { it.lastUpdateTime < windowStartTime }
    }

    /**
     * 根据分片状态，更新分片级下载信息和速度数据
     */
    fun onBlockStatus(statusInfo: SegmentStatusInfo) {
        // Blocks are keyed by record, host and IP, with a null IP stored as an empty string.
        var block = blocks.find { it.recordId == statusInfo.recordId && it.host == statusInfo.host && it.ip == (statusInfo.ip ?: "") }
        if (block == null) {
            block = DownloadBlock(statusInfo.recordId, statusInfo.host, statusInfo.ip?:"", windowStartTime, blockStartTime = SystemClock.elapsedRealtime())
            blocks.add(block)
        }

        val curTime = SystemClock.elapsedRealtime()

        advanceWindow(curTime)
        // Counts every status callback for the block, including the first one.
        block.connectsPv += 1
        var unit = block.findSegment(statusInfo.id)
        // A new segment's baseline is its current position, so its first report adds no bytes.
        if(unit == null) {
            unit = SegmentDlInfo(statusInfo.id)
            unit.lastPost = statusInfo.curPos
            unit.segmentLastUpdateTime = curTime
            block.segmentDlInfoList.add(unit)
        }
        // The first status for a new block only sets its timestamps at the end of this method.
        if(block.blockLastUpdateTime != 0L) {
            if (curTime > block.blockStartTime) { // 正在下载
                // Slots are counted from the window start saved at the block's previous update.
                // diffSlot is how far that count is ahead of the deque length. Below windowSeconds
                // entries the deque only grows; after that, dropFirst(diffSlot) and
                // appendZeros(diffSlot) are called with the same count.
                val startSlot = ceil((curTime - block.lastWindowStartTime).toDouble() / 1000.0).toInt()
                val speedDequesize = block.speedDeque.size()
                val diffSlot = startSlot - speedDequesize;
                if (speedDequesize >= windowSeconds) {
                    block.speedDeque.dropFirst(diffSlot)
                    block.speedDeque.appendZeros(diffSlot)
                } else {
                    block.speedDeque.appendZeros(diffSlot) // -1表示不存在，0表示0B/s
                }

                // Uses the same overlap split as updateFileRecord, with positions taken relative
                // to the shared windowStartTime and the loop bounded by the block's deque length.
                if ((statusInfo.curPos - unit.lastPost) > 0) {
                    val timeStart: Long = unit.segmentLastUpdateTime- windowStartTime
                    val timeEnd: Long = curTime - windowStartTime
                    val timeSlotBegin = 0
                    val timeSlotEnd = block.speedDeque.size()
                    val timeDt = timeEnd - timeStart

                    val dataDiff: Long = statusInfo.curPos - unit.lastPost
                    for (i in timeSlotBegin until timeSlotEnd) {
                        val secStartTime: Long = i * 1000L
                        val secEndTime: Long = (i + 1) * 1000L
                        if (secStartTime > timeEnd) {
                            break
                        }

                        var secondDt : Long
                        val secondDataDiff: Long
                        if (secEndTime < timeStart) {
                            continue
                        }
                        if (secStartTime <= timeStart && timeStart < secEndTime && timeEnd <= secEndTime) {
                            secondDt = timeDt
                            secondDataDiff = (secondDt / timeDt.toDouble() * dataDiff).toLong()
                        } else if (secStartTime <= timeStart && timeStart < secEndTime && timeEnd > secEndTime) {
                            secondDt = secEndTime - timeStart
                            secondDataDiff = (secondDt / timeDt.toDouble() * dataDiff).toLong()
                        } else if (secStartTime > timeStart && secEndTime < timeEnd) {
                            secondDt = secEndTime - secStartTime
                            secondDataDiff = (secondDt / timeDt.toDouble() * dataDiff).toLong()
                        } else if ((secStartTime + 1) <= timeEnd && timeEnd <= secEndTime) {
                            secondDt = timeEnd - secStartTime
                            secondDataDiff = (secondDt / timeDt.toDouble() * dataDiff).toLong()
                        } else {
                            secondDt = -1
                            secondDataDiff = -1
                        }

                        if (secondDt > 0) {
                            block.speedDeque.addAt(i, secondDataDiff)
                        }
                    }
                    // The segment baseline moves only when it made progress. Without progress it
                    // keeps its older time, so the next interval spans the whole idle gap.
                    unit.lastPost = statusInfo.curPos
                    unit.segmentLastUpdateTime = curTime
                    block.updateSegmentRunningInfo()
                }
            } else {
                Log.e(tag, "不应该出现更新时间小于block时间")
            }
        } else {
            Log.e(tag, "updateBlock return,recordid = ${statusInfo.recordId}, id = ${statusInfo.id}")
        }

        // The block's window start is saved so the next call can measure how many slots have
        // passed since this update.
        block.blockLastUpdateTime = curTime
        block.lastWindowStartTime = windowStartTime
        removeExpiredBlocks()
    }

    /**
     * 在完成/失败的时候,外部会通知停止这个任务的速度采集。
     */
    fun onRecordStopped(recordId: String, isStall: Boolean) {
        // 彻底删除record
        removeFileRecord(recordId)
        // A stall is stored as the current time and stays counted until windowStartTime passes it.
        if(isStall) {
            stallTimes.add(SystemClock.elapsedRealtime())
        }
    }

    fun getStallCount(): Int {
        removeExpiredStalls()
        return stallTimes.size
    }

    /**
     * Counts slots in the summed block series whose value is 0 or more; the division by 1024 does
     * not change which slots pass.
     */
    fun getActiveSecondCount(): Int {
        val speedDequeCopy = blocks.sumSpeedSeries(lastSlot)
        val records = speedDequeCopy.map {
            if (it > 0) {
                it / 1024
            } else {
                it
            }
        }
        return records.count { it > -1 }
    }

    /*
     * 在启动阶段启动这个模块的时间窗
     */
    fun startWindow() {
        // Only the first call takes effect. The configured duration comes back as a string, with
        // "120" as the default, and is parsed with toInt.
        if (!started) {
            started = true
            windowStartTime = SystemClock.elapsedRealtime()
            val cmsCleanupDuration = CMSService.getInstance().getParamConfig("clouddrive_download_speed_test_duration", 120.toString())
            this.windowSeconds = cmsCleanupDuration.toInt()
            ULog.i("SpeedTimeWindow", "startWindow begin, windowStartTime is $windowStartTime")
        }
    }

    private val reporter = DownloadSpeedReporter()
    // 速度数据上报
    fun reportSpeed(retryTime: Int, finishTaskCnt: Int) {
        // 尚未开始
        if (!started) return

        val nowTime = SystemClock.elapsedRealtime()

        // 准备上报用时窗口
        val curTime = nowTime - retryTime * 1000
        // curTime is retryTime seconds before now. slotsToUp is the number of trailing slots after
        // it: with now 119500 ms after the start, lastSlot 120 and retryTime 30, curSlot is 89 and
        // slotsToUp is 31.
        val curSlot = (curTime - windowStartTime) / 1000
        val slotsToUp = (lastSlot - curSlot).toInt()

        // 1. 删除超时的任务
        taskRecords.removeAll { it.lastUpdateTime < curTime }
        // 2. 计算总下载量: 获取该时间之后的所有秒级数据并求和
        val recentSecs = secondBuckets.recent(slotsToUp)
        if (recentSecs.isNotEmpty()) {
            // Slots holding -1 are counted as stalled seconds and left out of the byte total.
            val stallCnt = recentSecs.count { it == -1L }
            var speedTotal = recentSecs.filter { it > -1 }.sum()

            // Run time is the span from curTime to the end of the last slot, minus 1000 ms for
            // each stalled slot. A report is sent only when this exceeds 5000 ms.
            val totalRunTime = windowStartTime + lastSlot * 1000 - curTime - stallCnt * 1000

            val channelRecords = fileRecords.filter { it.lastUpdateTime >= (nowTime - ((retryTime+1)* 1000)) }
            val raceRecords = fileRecords.filter { it.lastUpdateTime >= (nowTime - ((retryTime+1)* 1000)) }
            // 类型取值：1 = 都没有，2 = 部分有，3 = 全部有
            val channelOptCnt = channelRecords.count {
                it.dlSuggestion == "sw_c" || it.dlSuggestion == "sw_f" || it.dlSuggestion == "sw_l" || it.hasSpeedRace
            }
            // 1 means no record qualifies, 2 means some do and 3 means all do. Example: 1 of 3
            // gives 2, and an empty list gives 1.
            val channelOptType = if (channelOptCnt == 0) 1
                else if (channelOptCnt > 0 && channelOptCnt < channelRecords.size) 2 else 3
            val raceCnt = raceRecords.count { it.hasSpeedRace }
            val raceType = if (raceCnt == 0) 1
                else if (raceCnt > 0 && raceCnt < raceRecords.size) 2 else 3
            val runningInfo = taskRecords.filter { it.lastUpdateTime > curTime}
            // 3. 计算有效任务总数
            val runningTaskCnt = runningInfo.size
            // 4. 计算有效任务总大小
            val runningTaskTotalSizeKB = runningInfo.sumOf { it.taskTotalSize }
            // True when any remaining task has a non-empty resolution.
            val hasUltraDefinition = taskRecords.filter {it.videoResolution.isNullOrEmpty().not() }.isNotEmpty()
            if (totalRunTime > 5000) {
                reporter.reportSpeed(
                    speedTotal,
                    (windowStartTime + lastSlot * 1000 - curTime - stallCnt * 1000).toDouble(),
                    finishTaskCnt,
                    channelOptType,
                    raceType,
                    runningTaskCnt,
                    runningTaskTotalSizeKB,
                    hasUltraDefinition
                )
                ULog.i(
                    "CloudDriveDownloadSpeedGather",
                    "outPutUserDownloadSpeedOverTime totalDownloadSize: ${speedTotal / 1024}, " +
                            "finishTaskCnt = $finishTaskCnt, " +
                            "totalruntime = ${windowStartTime + lastSlot * 1000 - curTime - stallCnt * 1000}，" +
                            "channelOptType = $channelOptType, " +
                            "runningFileCount = $runningTaskCnt, " +
                            "runningFileTotalSize = ${runningTaskTotalSizeKB/1024}"
                )
            }
        }
    }

    /**
     * Builds one object per host, whose "ips" map holds, for each IP, data_size in KB, succ_pv and
     * the summed speed series. Positive series values are divided by 1024; zero and negative
     * markers are kept as they are.
     */
    fun getSpeedJsonArray(): JSONArray? {
        // 尚未开始
        if (!started) return null
        removeExpiredBlocks()
        val jar = JSONArray()
        blocks.groupBy { it.host }.forEach { (host, blocksOfHost) ->
            val jo = JSONObject()
            jo.put("host", host)
            val ipJo = JSONObject()
            jo.put("ips", ipJo)
            blocksOfHost.groupBy { it.ip }.forEach { (ip, iBlocks) ->
                val obj = JSONObject()
                obj.put("data_size", iBlocks.sumSpeedTotal / 1024) //KB
                obj.put("succ_pv", iBlocks.sumConnectsPv)
                val sdq = iBlocks.sumSpeedSeries(lastSlot).map {
                    if (it > 0) {
                        it / 1024
                    } else {
                        it
                    }
                }
                obj.put("speed", JSONArray(sdq))
                ipJo.put(ip, obj)
            }
            jar.put(jo)
        }
        return jar
    }

    /**
     * Works like getSpeedJsonArray but only for one record's blocks, and returns null when there
     * are none.
     */
    fun getRecordSpeedJson(recordId: String): JSONObject? {
        if (!started) return null
        val jo = JSONObject()
        val segBlocks = blocks.filter { it.recordId == recordId }
        if (segBlocks.isEmpty()) {
            ULog.e(
                tag,
                "getDlSiteByTargetFile fail, there is no such download blocks for this task"
            )
            return null
        }
        val blocksMap = segBlocks.groupBy { it.host }
        for ((host, blocks) in blocksMap) {
            jo.put("host", host)
            val ipJo = JSONObject()
            jo.put("ips", ipJo)
            val ipMap = blocks.groupBy { it.ip }
            for ((ip, iBlocks) in ipMap) {
                val obj = JSONObject()
                obj.put("data_size", iBlocks.sumSpeedTotal / 1024) //KB
                obj.put("succ_pv", iBlocks.sumConnectsPv)
                val sdq =
                    iBlocks.sumSpeedSeries(lastSlot).takeLast(30).toMutableList()
                val last10 = sdq.takeLast(10)
                // When none of the last 10 slots is -1, all of those 10 are set to 0. Example:
                // with 30 entries the offset is 20, so indices 20 to 29 are zeroed; with fewer
                // than 10 entries, every entry is zeroed.
                if (!last10.any { it == -1L }) {
                    val offset = sdq.size - (if (sdq.size >= 10) 10 else sdq.size)
                    for (i in offset until sdq.size) {
                        sdq[i] = 0L
                    }
                }
                val newSdq = sdq.map {
                    if (it > 0) {
                        it / 1024
                    } else {
                        it
                    }
                }
                obj.put("speed", JSONArray(newSdq))
                ipJo.put(ip, obj)
            }
        }
        return jo
    }

    /**
     * Removes only the first record with the matching id.
     */
    fun removeFileRecord(recordId: String) {
        fileRecords.find {
            it.recordId == recordId
        }?.also {
            fileRecords.remove(it)
        }
    }

    //获取最近的速度
    fun getSpeedSnapshot(recentSlot: Int): DownloadSummary? {
        if (!started) return null
        removeExpiredBlocks()
        val tmpSpeedLongArray = blocks.sumSpeedSeries(lastSlot)
        val tmpSpeedArray = tmpSpeedLongArray.map {
            if (it > 0) {
                it / 1024
            } else {
                it
            }
        }
        val sumDlBytes = (blocks.sumSpeedTotal / 1024)
        val pv = blocks.sumConnectsPv
        if(recentSlot > 0) {
            return DownloadSummary(sumDlBytes, pv.toInt(), tmpSpeedArray.takeLast(recentSlot))
        }
        return DownloadSummary(sumDlBytes, pv.toInt(), tmpSpeedArray)
    }
}
