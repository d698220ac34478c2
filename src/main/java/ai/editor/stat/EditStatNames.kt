/*
 * Maps editor panel ids and edit types to the short names used in stat reporting, and both
 * functions return "default" for anything they don't list. Several inputs share one name, so the
 * name alone can't tell which panel or type produced it.
 */
package ai.editor.stat

import com.brarelor.canvas.AIStudioEditType
import kotlin.jvm.JvmStatic

object EditStatNames {

    @JvmStatic
    fun panelIdToStatName(panelId: String): String {
        // Every "beauty"-prefixed id listed here reports as "beauty", so "beauty_whiten" and
        // "beauty_makeup" can't be told apart. An unlisted id such as "sticker" gets "default".
        return when (panelId) {
            "beauty" -> "beauty"
            "beauty_oneclickeffect" -> "beauty"
            "beauty_smooth" -> "beauty"
            "beauty_whiten" -> "beauty"
            "beauty_reshape" -> "beauty"
            "beauty_makeup" -> "beauty"

            "matting" -> "ai_mat"
            "erase" -> "ai_eliminate"
            "edit" -> "editor"
            "expand" -> "ai_expand"
            "super_resolution" -> "ai_clear"

            "resize" -> "crop"
            "rotate" -> "rotate"

            "color" -> "adjust"
            "filter" -> "filter"
            "mosaic" -> "mosaic"
            else -> "default"
        }
    }

    @JvmStatic
    fun editTypeToStatName(editType: AIStudioEditType?): String {
        // A null editType falls through to the else branch and gives "default". "ai_modify" comes
        // only from AIStudioTypePartRedraw; no panel id in panelIdToStatName maps to it.
        return when (editType) {
            AIStudioEditType.AIStudioTypeResult -> "editor"
            AIStudioEditType.AIStudioTypeExpand -> "ai_expand"
            AIStudioEditType.AIStudioTypeEliminate -> "ai_eliminate"
            AIStudioEditType.AIStudioTypeSuperResolution -> "ai_clear"
            AIStudioEditType.AIStudioTypeMatting -> "ai_mat"
            AIStudioEditType.AIStudioTypeResize -> "crop"
            AIStudioEditType.AIStudioTypePartRedraw -> "ai_modify"
            AIStudioEditType.AIStudioTypeCOLOR -> "adjust"
            AIStudioEditType.AIStudioTypeFILTER -> "filter"
            AIStudioEditType.AIStudioTypeMOSAIC -> "mosaic"
            AIStudioEditType.AIStudioTypeRotate -> "rotate"
            else -> "default"
        }
    }
}
