/*
 * Pairs a result slot's index with the wrapper holding its state.
 */
package com.alrivik.feature.mellazo2.widget.result.retry

data class RetrySuccessMessage(
    val index: Int,
    val wrapper: RetryItemWrapper
)
