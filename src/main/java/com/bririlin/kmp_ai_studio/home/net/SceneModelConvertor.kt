/*
 * Maps a scene identifier to a model display name. Several scenes share one name, and a null or
 * unknown scene yields an empty string.
 */
package com.bririlin.kmp_ai_studio.home.net

object SceneModelConvertor {
    fun convert(scene: String?): String {
        if (scene == null) {
            return ""
        }
        // Matching is exact and case-sensitive. For example, "txt_to_video" gives "万相2.1", while
        // "TXT_TO_VIDEO" falls to else and returns "".
        when (scene) {
            "first_frame_image_to_video",
            "frame_image_to_video",
            "multi_image_to_video",
            "txt_to_video" -> return "万相2.1"

            "txt_image_to_video" -> return "通义万相"

            "txt_image_to_special_effects" -> return "pixverse"

            "mj_txt_to_image",
            "mi_image_to_image" -> return "midjourney"

            "pag_video_image",
            "txt_to_image" -> return "cueme"

            "wan2_txt_to_video",
            "wan2_first_frame_to_video" -> return "万相2.2专业版"

            "wan22_flash_first_frame_itv",
            "wan22_flash_frame_itv" -> return "万相2.2极速版"

            "wan25_txt_to_video",
            "wan25_first_frame_itv" -> return "万相2.5"
            else -> return ""
        }
    }
}
