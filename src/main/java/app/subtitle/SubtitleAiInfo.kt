package app.subtitle

class SubtitleAiInfo {
    var name: String ?=null
    var episode: Int = 0
    var language :String?=null
    var size: Long = 0L
    var fileId: String = ""
    var source :String = ""
    var playMode :String = "play_auto"

    // Names the AI-subtitle callers use for the fields above (same key shape as getKey()).
    var taskId: String?
        get() = name
        set(value) { name = value }
    var sourceLanguage: String
        get() = fileId
        set(value) { fileId = value }
    var translateLanguage: String
        get() = source
        set(value) { source = value }
    var targetLanguage: String
        get() = translateLanguage
        set(value) { translateLanguage = value }
    var showType: String
        get() = playMode
        set(value) { playMode = value }
    var statusText: String?
        get() = language
        set(value) { language = value }
    var translateType: Int
        get() = episode
        set(value) { episode = value }
    var screenType: Int
        get() = episode
        set(value) { episode = value }
    var predictTime: Long
        get() = size
        set(value) { size = value }
    // The tip shown for the AI subtitle (the panel's status text) and its display mode (1 = bilingual, as screenType).
    var tip: String?
        get() = statusText
        set(value) { statusText = value }
    var mode: Int
        get() = screenType
        set(value) { screenType = value }

    fun sourceLanguage(): String = sourceLanguage

    fun translateLanguage(): String = translateLanguage

    /**
     * Joins name and episode, e.g. "Show-3". A null name yields "null-3".
     */
    fun getKey(): String {
        return "${name}-${episode}"
    }
}
