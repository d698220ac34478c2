/*
 * Converts home template data into a MellaZoJumpData for the creation page. A null template yields
 * an untouched default object, and absent content or reference images simply leave those fields
 * unset.
 */
@file:JvmName("MellaZoJumpDataKt")

package com.talvovex.home

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeRefImage
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData

fun toMellaZoJumpData(
    aIGCExampleItem: ASHomeIdeaTemplateData?,
    needReferIfNeed: Boolean
): MellaZoJumpData {
    val mellaZoJumpData = MellaZoJumpData()
    if (aIGCExampleItem != null) {
        mellaZoJumpData.templateId = aIGCExampleItem.id
        mellaZoJumpData.templateName = aIGCExampleItem.name

        // Only these two types set genType; any other type leaves it at its default.
        when (aIGCExampleItem.type) {
            "TEXT_TO_PIC" -> mellaZoJumpData.genType = "0"
            "TEXT_TO_VIDEO" -> mellaZoJumpData.genType = "3"
        }

        aIGCExampleItem.content?.also {
            mellaZoJumpData.q = it.prompt
            mellaZoJumpData.size = it.sizeId
            mellaZoJumpData.features = it.styleId
            // Set to this fixed value whenever content exists.
            mellaZoJumpData.polish = "disableAutoPolish"
            mellaZoJumpData.clarity = it.definitionId
            mellaZoJumpData.headFrame = it.headFrameImage
            mellaZoJumpData.tailFrame = it.tailFrameImage
            mellaZoJumpData.bgm = it.templateAutoBgmId
        }

        // A valid first reference image overrides the head frame taken from content. The second
        // image becomes the tail frame only if both are valid. For example, [valid A, invalid B]
        // sets headFrame to A's url and keeps content's tailFrame.
        if (needReferIfNeed) {
            val referImage: ASHomeRefImage? = aIGCExampleItem.referImages?.firstOrNull()

            if (isValidImage(referImage)) {
                mellaZoJumpData.file_url = referImage?.url
                // A missing flag becomes 0.
                mellaZoJumpData.showReferImage = aIGCExampleItem.showReferImage ?: 0
                mellaZoJumpData.headFrame = referImage?.url

                val tailImage = aIGCExampleItem.referImages?.getOrNull(1)

                if (isValidImage(tailImage)) {
                    mellaZoJumpData.tailFrame = tailImage?.url
                }
            }

        }

    }
    return mellaZoJumpData
}

/**
 * A valid image needs a non-empty url and a positive width and height; a missing dimension counts
 * as 0.
 */
private fun isValidImage(image: ASHomeRefImage?): Boolean {
    return image != null &&
            !image.url.isNullOrEmpty() &&
            (image.width ?: 0) > 0 &&
            (image.height ?: 0) > 0
}
