/*
 * Adds getOrDefault and map to AsResult; both read the raw value directly.
 */
package image.result

// --- 结果处理扩展 ---

/**
 * 获取结果值，如果是失败则返回一个默认值
 */
inline fun <R, T : R> AsResult<T>.getOrDefault(defaultValue: R): R = try {
    if (isSuccess) {
        @Suppress("UNCHECKED_CAST")
        getRawValue() as R
    } else {
        defaultValue
    }
} catch (e: Throwable) {
    defaultValue
}

/**
 * 成功时转换结果值，失败原样传递
 */
inline fun <R, T> AsResult<T>.map(transform: (T) -> R): AsResult<R> =
    if (isSuccess) {
        @Suppress("UNCHECKED_CAST")
        AsResult<R>(transform(getRawValue() as T))
    } else {
        // The same Failure is wrapped again, so its code, message and cause survive the type
        // change.
        AsResult<R>(getRawValue())
    }
