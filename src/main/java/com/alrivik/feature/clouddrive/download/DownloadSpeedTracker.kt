/*
 * Estimates per-download speed in bytes per second, grouped first by session id and then by record
 * id, so the speeds of a session can be summed. updateSpeed builds a record's first sample from
 * the average since the task started, and afterwards refreshes it at most once per second from the
 * byte delta. getTotalSpeed adds up the latest speed of each record. Both levels of the map are
 * ConcurrentHashMaps, and removeRecord or clearSession drop entries so that finished downloads
 * stop counting.
 */
package com.alrivik.feature.clouddrive.download

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

/**
 * 下载速度跟踪器
 * 线程安全，按 sessionId 跟踪下载速度
 */
object DownloadSpeedTracker {

    // sessionId -> SessionSpeeds
    private val sessions = ConcurrentHashMap<String, SessionSpeeds>()

    /**
     * 会话速度数据
     */
    class SessionSpeeds(sessionId: String, private var recordSpeeds: MutableMap<String, SpeedRecord> = ConcurrentHashMap()) {

        fun getRecord(recordId: String): SpeedRecord? {
            return recordSpeeds[recordId]
        }

        fun putRecord(recordId: String, info: SpeedRecord) {
            recordSpeeds[recordId] = info
        }

        // Returns the live map itself, so removals made through it, as in removeRecord, change the
        // session directly.
        fun getRecords(): MutableMap<String, SpeedRecord> {
            return recordSpeeds
        }
    }

    /**
     * 下载速度记录
     * @param timestamp 上次更新时间戳（毫秒）
     * @param bytes 上次记录的字节数
     * @param speed 当前速度（字节/秒）
     */
    class SpeedRecord(var timestamp: Long,
        var bytes: Long,
        var speed: Long = 0)

    /**
     * 更新记录速度
     * @param sessionId 会话ID
     * @param recordId 记录ID
     * @param currentBytes 当前累计字节数
     * @param startTimeMs 任务开始时间戳（毫秒）
     * @return 更新后的速度信息，返回 null 表示速度未更新
     */
    fun updateSpeed(sessionId: String,
                    recordId: String,
                    currentBytes: Long,
                    startTimeMs: Long): SpeedRecord? {
        /**
         * Sample times use uptimeMillis, which does not jump when the wall clock changes; only the
         * first-sample average below uses currentTimeMillis, because startTimeMs is measured
         * against it.
         */
        val now = SystemClock.uptimeMillis()
        val sessionSpeeds = sessions.getOrPut(sessionId) { SessionSpeeds(sessionId) }
        val existing = sessionSpeeds.getRecord(recordId)

        if (existing != null) {
            val timeDelta = now - existing.timestamp
            val bytesDelta = currentBytes - existing.bytes
            // A call within 1000 ms of the last sample returns null and leaves the sample as it
            // was, so each delta spans more than a second.
            if (timeDelta > 1000) {
                existing.timestamp = now
                existing.bytes = currentBytes
                // When bytes did not grow, the baseline still moves forward and the speed drops
                // to 0.
                if (bytesDelta > 0) {
                    // Example: 600,000 bytes over 1,200 ms gives 600000 / 1.2 = 500,000 bytes/s.
                    val speedValue = bytesDelta / (timeDelta / 1000f)
                    existing.speed = speedValue.toLong()
                    return existing
                }
                existing.speed = 0
                return existing
            }
            return null
        } else {
            val newRecord = SpeedRecord(now, currentBytes)
            val elapsedMs = System.currentTimeMillis() - startTimeMs
            // 任务开始时算个平均值
            if (elapsedMs > 0 && currentBytes > 0) {
                // Example: 3,000,000 bytes 1,500 ms after the start gives 3000000 / 1.5 =
                // 2,000,000 bytes/s; with no elapsed time or no bytes the speed stays 0.
                val speedValue = currentBytes / (elapsedMs / 1000f)
                newRecord.speed = speedValue.toLong()
            }
            sessionSpeeds.putRecord(recordId, newRecord)
            return newRecord
        }
    }

    /**
     * 获取总速度（bytes/s）
     * @param sessionId 会话ID
     * @return 总速度（bytes/s）
     */
    fun getTotalSpeed(sessionId: String): Long {
        val sessionSpeeds = sessions[sessionId]
        if (sessionSpeeds == null) return 0L

        var totalSpeed: Long = 0
        val records = sessionSpeeds.getRecords()
        if (records != null) {
            // Each record adds its last stored speed, so a download that stops reporting keeps
            // adding its old speed until removeRecord or clearSession drops it.
            for (record in records.values) {
                totalSpeed += record.speed
            }
        }
        return totalSpeed
    }

    /**
     * 获取某条记录的速度信息
     */
    fun getRecord(sessionId: String, recordId: String): SpeedRecord? {
        val sessionSpeeds = sessions[sessionId]
        return sessionSpeeds?.getRecord(recordId)
    }

    /**
     * 检查会话是否有某条记录的速度数据
     */
    fun hasRecord(sessionId: String, recordId: String): Boolean {
        val sessionSpeeds = sessions[sessionId]
        if (sessionSpeeds != null) {
            val records = sessionSpeeds.getRecords()
            if (records != null) {
                return records.containsKey(recordId)

            }
        }
        return false
    }

    /**
     * 移除某条记录的速度追踪
     */
    fun removeRecord(sessionId: String, recordId: String) {
        val sessionSpeeds = sessions[sessionId]
        if (sessionSpeeds != null) {
            val records = sessionSpeeds.getRecords()
            if (records != null) {
                records.remove(recordId)
            }
        }
    }

    /**
     * 清除会话的所有速度追踪数据
     * @param sessionId 会话ID
     */
    fun clearSession(sessionId: String) {
        sessions.remove(sessionId)
    }
}
