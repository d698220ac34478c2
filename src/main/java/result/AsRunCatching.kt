package result

import image.result.AsResult

/**
 * Runs [block] and wraps the outcome as an [AsResult]: its value becomes a success, anything it
 * throws becomes a failure (the AsResult counterpart of Kotlin's runCatching).
 */
inline fun <T> as_runCatching(block: () -> T): AsResult<T> = AsResult.runAsResult(block)
