package app.subtitle2

/**
 * Status of a subtitle task as IxvaTecService polls it: progress while the server works (with the
 * subtitle content and languages once it is done) and the failure of the task.
 */
interface SubtitleTaskListener {

    fun onProgress(
        progress: Int,
        subtitleContent: String? = null,
        sourceLang: String = "",
        translateLang: String = "",
        vendor: String,
        status: Int
    )

    fun onError(source: String, vendor: String, code: Int, errorMessage: String)
}
