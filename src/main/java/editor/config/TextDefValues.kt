package editor.config

/**
 * Default text styles for new text layers, matched by [EditorTextDefValue.matchKey] ("*" matches
 * any node): [current] is the CMS-configured list, [builtIn] the app's own single wildcard entry.
 */
class TextDefValues(val items: List<EditorTextDefValue>) {
    companion object {
        @JvmStatic
        fun current(): TextDefValues = TextDefValues(EditorTextDefConfig.loadConfig().defList)

        @JvmStatic
        fun builtIn(): TextDefValues = TextDefValues(listOf(EditorTextDefValue(matchKey = "*")))
    }
}
