/*
 * Immutable snapshot of one segment's host, IP, position and connection status.
 */
package app.race.result

data class SegmentStatusInfo(
    val recordId: String,
    val id: String,
    val host: String,
    val ip: String?,
    val curPos: Long,
    val connectStatus: String?
)
