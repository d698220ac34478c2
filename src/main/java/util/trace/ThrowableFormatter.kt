/*
 * Renders a throwable as its toString plus one tab-indented "at" line per stack frame, then the
 * same for its direct cause only; null gives an empty string.
 */
package util.trace

object ThrowableFormatter {

    fun format(e: Throwable?): String {
        val builder = StringBuilder()
        if (e == null) return builder.toString()
        builder.append(e.toString()).append(e.formatStackTrace())
        e.cause?.let {
            // trimIndent drops the blank first and last lines, leaving a newline before the
            // cause's text when that text is one line.
            builder.append("""
                    
                    $it
                    """.trimIndent())
                .append(it.formatStackTrace())
        }
        return builder.toString()
    }

    private fun Throwable?.formatStackTrace(): String {
        if (this == null) return ""
        val stackTrace = stackTrace
        val builder = StringBuilder()
        stackTrace?.forEach {
            builder.append("\n\tat $it")
        }
        return builder.toString()
    }

}
