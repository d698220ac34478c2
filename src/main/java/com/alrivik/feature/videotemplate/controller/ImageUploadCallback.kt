/*
 * Turns images chosen in the picker into a video generation task for the template given at
 * construction. Null entries and entries without a path are dropped, and the rest become
 * UploadImageInfo records. A PAGVideoTaskEmitter is then started with a fresh UUID and the
 * template's actCode, and its spaceItem is submitted with the source tag.
 */
package com.alrivik.feature.videotemplate.controller

import com.talvovex.wellevex.WelleVexHelper
import com.bririlin.kmp_ai_studio.task.PAGVideoTaskEmitter
import com.bririlin.kmp_ai_studio.video.generator.UploadImageInfo
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback
import java.util.UUID

class ImageUploadCallback(val template: AiVideoTemplate, val fromSource: String?) : ResultFilterCallback {
    override fun onResult(imageDatas: List<ImagePickerItem?>): Boolean {
        // An empty result starts nothing. A non-empty result whose entries are all skipped still
        // starts a task with an empty list, because this check is on the input list.
        if (imageDatas.isNotEmpty()) {
            val uploadImageArray = ArrayList<UploadImageInfo>()
            for (data in imageDatas) {
                if (data == null || data!!.path.isNullOrEmpty()) {
                    continue
                }
                val imageInfo = UploadImageInfo()
                imageInfo.fileName = data.path
                // mimeType and md5 get fixed strings here, not values taken from the file.
                imageInfo.mimeType = "ai_image"
                imageInfo.md5 = "image_refer"
                imageInfo.width = data.width
                imageInfo.height = data.height
                uploadImageArray.add(imageInfo)
            }

            val taskId = UUID.randomUUID().toString()
            val templateId = template.actCode
            val taskEmitter = PAGVideoTaskEmitter()
            taskEmitter.start(taskId, template, uploadImageArray, templateId)
            WelleVexHelper.submitInsertTask(taskEmitter.spaceItem, fromSource)
        }
        // Returns false in every case, whether or not a task was started.
        return false
    }
}
