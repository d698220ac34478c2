package app.screenshot

/**
 * Shared state of the screenshot share flow: the media columns MediaScreenshotMonitor reads for
 * the newest row, the path keywords that mark a file as a screenshot, and whether the share
 * dialog is open (ShareDialogTask sets it, ScreenshotDismissListener clears it, and
 * ScreenshotShareManager starts no new share while it is set).
 */
object CropContext {

    /** Columns queried for the newest media row: its file path and when it was taken. */
    val projection: Array<String> = arrayOf("_data", "datetaken")

    /** Lower-case path fragments of screenshot files; checkRecentScreenshot tests all 14. */
    val keywords: Array<String> = arrayOf(
        "screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "screencap", "screen_cap", "screen-cap", "screen cap",
        "snap", "截屏"
    )

    @get:JvmName("isDialogShowing")
    @Volatile
    var dialogShowing: Boolean = false
}
