/*
 * Takes pictures through the host's chat starter. It suspends until the camera listener delivers a
 * result, returns code -1 when nothing was captured, and otherwise maps the result.
 */
package com.alrivik.chat.upload

import app.host.HostLocator
import com.alrivik.feature.study.main.ai.AiChatStarter
import com.alrivik.feature.study.main.ai.TakePicRequest
import kotlin.coroutines.suspendCoroutine

public class ChatCameraCapture: ImagePicker {
    private val resultMapper = UploadFileMapper;
    private val cameraSession = UploadHelper()
    override suspend fun pickImages(selectData: ImageSelectData): PickResult {
        val result = suspendCoroutine<PickOriginResult> { continuation ->
            val listener = ContinuationPathListener(continuation)
            val builder = TakePicRequest.TakePicRequestBuilder()
            // The caller's maxCount is passed as the request index.
            builder.withIndex(selectData.maxCount)
            builder.withParams(selectData.extras)
            // The callback chain is CameraResultListener, then ContinuationPathListener, and the
            // continuation resumes there.
            builder.withCallback(CameraResultListener(listener))
            val request: TakePicRequest = builder.build()
            // A failed cast throws out of pickImages before any request starts.
            val helper: AiChatStarter =HostLocator.getInstance().aiVqaHelper as AiChatStarter
            helper.start(request)
        }
        if (result.data.isEmpty() ) {
            return PickResult(-1, emptyList())
        }
        return resultMapper.convertPickResult(result)
    }
}
