/*
 * Holds a task's retry code, retry count, update time and detail text.
 */
package download.apollo

data class ZeroSpeedDetailInfo(
    val retryCode: Long,
    val retryCnt: Long,
    val updateTime: Long,
    val taskDetailInfo: String
)
