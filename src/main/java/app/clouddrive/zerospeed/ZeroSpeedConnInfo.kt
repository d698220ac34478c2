package app.clouddrive.zerospeed

/**
 * Connection summary of a zero-speed report: how many connections were probed, whether any had
 * data within the refresh interval or since the task started, and which kind of no-data case it was.
 */
class ZeroSpeedConnInfo {
    var connCount: Int = 0
    var hasDataInTime: Boolean = false
    var hasData: Boolean = false
    var noDataType: Int = 0
}
