package app.publish.errors

/**
 * invoke always returns the same fixed set of four codes, typed as Any.
 */
class ErrorCodeList : () -> Any {
    override fun invoke(): Any = setOf(31001, 31002, 31004, 31006)
}
