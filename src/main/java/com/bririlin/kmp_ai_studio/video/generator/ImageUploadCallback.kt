/*
 * Handles an image upload result by writing the uploaded image into the generator's template and
 * resuming a suspended coroutine with true on success or false on error.
 */
package com.bririlin.kmp_ai_studio.video.generator

import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ImageUploadCallback(
    private val generator: AIVideoGenerator,
    private val continuation: CancellableContinuation<Boolean>
) : (Result<UploadImageInfo>) -> Unit {
    override fun invoke(result: Result<UploadImageInfo>) {
        val e = result.exceptionOrNull()

        if (e == null) {
            val image = result.getOrNull() as UploadImageInfo
            // 填到模板里
            val templateImage: AiVideoTemplate.Image? = generator.template?.srcImages?.first()
            templateImage?.let {
                it.materialId = image.remoteUrl
                it.cdnUrl = image.localPath
            }
            continuation.resume(true)
        } else {
            continuation.resume(false)
        }
    }
}
