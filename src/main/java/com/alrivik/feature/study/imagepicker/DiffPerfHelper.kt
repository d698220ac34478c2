/*
 * Decides whether the image picker's list update needs a full diff and collects stat values for
 * that update in a shared TimingRecorder. Callers reset the recorder, add values with putLongStat,
 * then call reportStats, which commits them as one event and clears the map.
 */
package com.alrivik.feature.study.imagepicker

import com.alrivik.business.stat.StatAgent2
import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel
import kotlin.math.min

object DiffPerfHelper {
    const val NONE = 0

    private const val DATA_SIZE_THRESHOLDS_FULL = 40
    private const val DATA_SIZE_THRESHOLDS_SPACE = 40

    val statsRecorder = TimingRecorder()

    fun resetStats() {
        statsRecorder.reset()
    }

    /**
     * Caps the compared prefix at 40 and at the shorter list, so lists of 25 and 60 items give 25.
     */
    fun getDiffLimit(
        dataList: List<BaseItemViewModel>,
        mDataList: List<BaseItemViewModel>
    ) = min(DATA_SIZE_THRESHOLDS_SPACE, min(dataList.size, mDataList.size))

    /**
     * False once size is at least 40, and true when limit is under 40. Otherwise it is true as
     * soon as one of the first limit item pairs differs in identity or content. limit must not
     * exceed either list's size, as getDiffLimit guarantees, or the indexing throws.
     */
    fun needsFullDiff(
        position: Int,
        size: Int,
        dataList: List<BaseItemViewModel>,
        oldDatas: List<BaseItemViewModel>,
        limit: Int
    ): Boolean {
        when {
            size >= DATA_SIZE_THRESHOLDS_FULL -> {
                return false
            }

            limit < DATA_SIZE_THRESHOLDS_SPACE -> {
                return true
            }

            else -> {
                for (i in 0 until limit) {
                    if (!oldDatas[i].areItemsTheSame(dataList[i]) ||
                        !oldDatas[i].areContentsTheSame(dataList[i])
                    ) return true
                }
                return false
            }
        }
    }

    fun putLongStat(key: String, value: Long) {
        with(statsRecorder) {
            key.putLongStat(value)
        }
    }

    fun reportStats() {
        StatAgent2.commitEvent(
            null,
            19999,
            "image_picker_adapter_update_notify_diff_data_list",
            null,
            statsRecorder.stats
        )
        statsRecorder.reset()
    }
}
