/*
 * Bundles what a subtitle panel shows, with an empty default and filters that split
 * normalSubtitleInfoList by subtitleType.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecInfo

data class SubtitlePanelState(
    val normalSubtitleInfoList: List<SubtitleInfo>,
    val ixvaTecInfoList: List<IxvaTecInfo>,
    val aiTransferStatus: Int,
    val showSubtitleEnable: Boolean
) {
    companion object {
        /**
         * Starts empty, with aiTransferStatus 0 and showing enabled.
         */
        fun default(): SubtitlePanelState = SubtitlePanelState(
            normalSubtitleInfoList = emptyList(),
            ixvaTecInfoList = emptyList(),
            aiTransferStatus = 0,
            showSubtitleEnable = true
        )

        /**
         * Type 3 is external subtitles, matching the curSubtitleType codes in SubtitleHistoryData;
         * AI subtitles live in ixvaTecInfoList instead.
         */
        fun SubtitlePanelState.getExternalSubtitleList(): List<SubtitleInfo> {
            return this.normalSubtitleInfoList.filter { it.subtitleType == 3 }
        }

        /**
         * Type 1 is inline; for types 1, 3, 3 this returns one entry and the external filter two,
         * while other types appear in neither.
         */
        fun SubtitlePanelState.getInlineSubtitleList(): List<SubtitleInfo> {
            return this.normalSubtitleInfoList.filter { it.subtitleType == 1 }
        }
    }
}
