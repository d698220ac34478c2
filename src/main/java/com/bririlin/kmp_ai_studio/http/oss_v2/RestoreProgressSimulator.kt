package com.bririlin.kmp_ai_studio.http.oss_v2

/**
 * Restore-step progress simulator.
 *
 * After an initial one-second wait it advances the reported progress by 0.02
 * every second, reporting values in the 0.8 - 1.0 window to [progressListener]
 * until the whole window is covered.
 */
internal suspend fun restoreProgressSimulator(
    progressListener: ((Float, Int, Map<String, Any>) -> Unit)?,
) {
    kotlinx.coroutines.delay(1000)
    val base = 0.8f
    val span = 0.2f
    var progress = 0f
    // Float steps of 0.02 can build up rounding error, so the final report may land slightly above
    // or below 1.0.
    while (progress < span) {
        progress += 0.02f // increment by 2%
        // The listener gets its first value one second in, and a further one-second wait follows
        // the last report.
        progressListener?.invoke(base + progress, 1, emptyMap())
        kotlinx.coroutines.delay(1000)
    }
}
