package app.context2

    internal object ThrowableFormatter {
        /**
         * Each frame goes on its own tab-indented line prefixed with "at"; a null throwable or one
         * without a stack trace yields an empty string.
         */
        private fun formatStackTrace(th: Throwable?): String {
            return th?.stackTrace?.fold<StackTraceElement, StringBuilder>(StringBuilder(),
                { acc, e ->
                    acc.append("\n").append("\tat $e")
                })?.toString() ?: ""
        }

        fun format(th: Throwable?): String {
            return StringBuilder().apply {
                if (th != null) {
                    append("$th")
                    append(formatStackTrace(th))

                    // Only the direct cause is added, after a blank line; deeper causes and
                    // suppressed exceptions are left out.
                    val cause = th.cause
                    if (cause != null) {
                        append("""
                    
                    $cause
                    """.trimIndent())

                        append(formatStackTrace(cause))
                    }
                }
            }.toString()
        }
    }
