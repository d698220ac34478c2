package airship.callback

/**
 * Builds SPM keys under the `a2s0k` prefix.
 */
object KeyBuilder {
    /** This object, as callers name it. */
    @JvmField
    val instance: KeyBuilder = this

    /**
     * Result is the prefix, a dot, then the argument, e.g. "x" gives "a2s0k.x".
     */
    fun buildKey(spmB: String): String {
        return "a2s0k.$spmB"
    }

    fun buildKeyPath(spmB: String, spmC: String, spmD: String): String {
        return "a2s0k.$spmB.$spmC.$spmD"
    }
}
