package app.publish.errors

/**
 * invoke always returns the same fixed set of four codes.
 */
class ErrorCodeList : () -> Set<Int> {
    override fun invoke(): Set<Int> = setOf(31001, 31002, 31004, 31006)
}
