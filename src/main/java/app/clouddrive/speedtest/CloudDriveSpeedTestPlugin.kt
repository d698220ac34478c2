package app.clouddrive.speedtest

/**
 * The request side of one cloud drive speed test: posts the speed summaries through
 * BaseCloudRequest.syncPost. Making one starts a test, so the time of the latest start (in
 * seconds) is kept for the report interval check.
 */
class CloudDriveSpeedTestPlugin : BaseCloudRequest() {

    init {
        lastTestTime = System.currentTimeMillis() / 1000
    }

    fun tag(): String = getLogTag()

    companion object {
        @Volatile
        private var lastTestTime = 0L

        @JvmStatic
        fun getLastTestTime(): Long = lastTestTime
    }
}
