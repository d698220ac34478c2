/*
 * Holds one progress value and emits it into the given MutableStateFlow when invoked.
 */
package com.alrivik.ai.oss

import kotlinx.coroutines.flow.MutableStateFlow

class UploadProgressEmitter(
    private val flow: MutableStateFlow<Float>,
    private val progress: Float
) {
    suspend operator fun invoke() {
        flow.emit(progress)
    }
}
