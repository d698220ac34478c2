/*
 * Wraps a string in double quotes and backslash-escapes quotes, backslashes, backspace, tab,
 * newline and carriage return, copying every other character unchanged. For example, a"b becomes
 * "a\"b".
 */
package numeric

inline fun String.quote(): String {
    val s = this

    return StringBuilder()
        .apply {
            append('"')
            for (i in 0 until s.length) {
                when (val c = s[i]) {
                    '"' -> append("\\\"")
                    '\\' -> append("\\\\")
                    '\b' -> append("\\b")
                    '\t' -> append("\\t")
                    '\n' -> append("\\n")
                    '\r' -> append("\\r")
                    else -> append(c)
                }
            }
            append('"')
        }.toString()
}
