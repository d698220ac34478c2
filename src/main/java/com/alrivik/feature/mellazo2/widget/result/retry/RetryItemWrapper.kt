/*
 * Holds one result slot's image, whether it has failed, and an optional progress-text flow.
 */
package com.alrivik.feature.mellazo2.widget.result.retry

import com.alrivik.feature.mellazo2.bean.Image

import kotlinx.coroutines.flow.MutableSharedFlow

data class RetryItemWrapper(
    var image: Image?,
    var isFailed: Boolean,
    var progressFlow: MutableSharedFlow<String>? = null
)
