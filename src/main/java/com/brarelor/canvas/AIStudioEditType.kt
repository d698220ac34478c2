/*
 * Lists the canvas edit modes, each with a fixed integer code, and fromValue maps a code back to
 * its constant.
 */
package com.brarelor.canvas

enum class AIStudioEditType(val value: Int) {
    AIStudioTypeNull(0),
    AIStudioTypePartRedraw(1),
    AIStudioTypeExpand(2),//智能扩
    AIStudioTypeEliminate(3),//智能擦
    AIStudioTypeSuperResolution(4),
    AIStudioTypeMatting(5),//智能扣
    AIStudioTypeResize(6),
    AIStudioTypeRotate(7),//旋转
    AIStudioTypeResult(8),
    AIStudioTypeBEAUTY(9),//美颜
    AIStudioTypeFILTER(10),//滤镜
    AIStudioTypeCOLOR(11),//色彩
    AIStudioTypeMOSAIC(12),//马赛克
    AIStudioTypeTEXT(13),//文字
    AIStudioTypeEnd(14),
    AIStudioTypeQuickExport(15)
    ;

    companion object {
        fun fromValue(value: Int): AIStudioEditType {
            // This scans values() in order. Any code outside 0 to 15, such as 99, falls back to
            // AIStudioTypeNull, the same constant that code 0 gives.
            return values().firstOrNull { it.value == value } ?: AIStudioTypeNull
        }
    }
}
