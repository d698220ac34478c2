package com.alrivik.feature.mellazo2.tools.func

/**
 * Cancellation handler that does nothing.
 */
internal object IgnoreErrorAction : (Throwable) -> Unit {
    /**
     * Used as the onCancellation handler; nothing needs releasing for a dropped value.
     */
    override fun invoke(error: Throwable) {
        // Ignore
    }
}
