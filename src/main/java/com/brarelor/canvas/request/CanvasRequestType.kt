/*
 * Maps integer codes to canvas request kinds, and fromValue turns a raw code back into its
 * constant.
 */
package com.brarelor.canvas.request

enum class CanvasRequestType(val value: Int) {
    Null(-1),
    ExpandRequest(0),
    ResolutionRequest(1),
    SegmentRequest(2),
    MainDetectRequest(3),
    MattingRequest(4),
    EliminateRequest(5),
    WaterMaskRequest(6),
    FirstSegmentRequest(7),
    ContourSegmentationRequest(8),
    RedrawRequest(9),
    ResizeRequest(10),
    HandWritingRequest(11),
    FetchTag(12);

    companion object {
        /**
         * Unknown codes such as 13 fall back to Null rather than throwing.
         */
        fun fromValue(value: Int): CanvasRequestType {
            return values().find { it.value == value } ?: Null
        }
    }
}
