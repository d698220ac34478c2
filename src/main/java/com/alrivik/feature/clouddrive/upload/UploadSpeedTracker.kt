/*
 * Keeps in-memory upload progress for each session and record: a record's last byte count, its
 * timestamp and its speed in bytes per second. updateSpeed creates a session's map on demand and
 * seeds new records, while the totals sum a session's records and return 0 for an unknown session.
 */
package com.alrivik.feature.clouddrive.upload

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

object UploadSpeedTracker {
    private val sessions = ConcurrentHashMap<String, SessionRecords>()

    fun containsRecord(sessionId: String, recordId: String) =
        sessions[sessionId]?.records?.containsKey(recordId) == true

    fun getTotalSpeed(sessionId: String) =
        sessions[sessionId]?.records?.values?.sumOf { it.speed } ?: 0L

    fun getTotalBytes(sessionId: String) =
        sessions[sessionId]?.records?.values?.sumOf { it.bytes } ?: 0L

    fun getRecord(sessionId: String, recordId: String) =
        sessions[sessionId]?.getRecord(recordId)

    // Returns the record only when its speed (bytes per second) was recomputed,
    // which happens at most once per second and only when bytes have grown.
    fun updateSpeed(sessionId: String, recordId: String, bytes: Long): SpeedRecord? {
        val now = SystemClock.uptimeMillis()
        // getOrPut creates the session entry the first time any of its records is updated.
        val record = sessions.getOrPut(sessionId) { SessionRecords(sessionId) }
        val info = record.getRecord(recordId)
        if (info != null) {
            val durationMs = now - info.timestamp
            val bytesDelta = bytes - info.bytes
            // The interval must exceed one full second. A call at exactly 1000 ms, or with an
            // unchanged or smaller byte count, leaves the record untouched and returns null.
            if (durationMs > 1_000 && bytesDelta > 0) {
                info.timestamp = now
                info.bytes = bytes
                // For example, 3000 new bytes over 1500 ms gives 3000 / 1.5 = 2000 bytes per
                // second.
                info.speed = (bytesDelta / (durationMs / 1000f)).toLong()
                return info
            }
        } else {
            // The first sighting only sets the baseline, with speed 0, so no speed is reported
            // until a later call.
            record.putRecord(recordId, SpeedRecord(now, bytes))
        }
        return null
    }

    fun removeRecord(sessionId: String, recordId: String) {
        sessions[sessionId]?.records?.remove(recordId)
    }

    class SessionRecords(
        sessionId: String,
        val records: MutableMap<String, SpeedRecord> = ConcurrentHashMap()
    ) {
        fun getRecord(recordId: String) = records[recordId]
        fun putRecord(recordId: String, info: SpeedRecord) {
            records[recordId] = info
        }
    }

    class SpeedRecord(var timestamp: Long, var bytes: Long, var speed: Long = 0L)
}
