/*
 * Updates a RecyclerView adapter from an old list of BaseItemViewModel to a new one inside a
 * launched coroutine, and times each step. DiffPerfHelper decides whether to run one diff or two.
 * Each diff pass goes through partDiff, which computes a DiffUtil result, hands the new list to
 * blockMain and then dispatches the updates. Sizes and timings are reported once at the end.
 */
package com.alrivik.feature.study.imagepicker

import android.os.SystemClock
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import diff.ImagePickListTransformListener as TransformListener
import dispatcher.AppDispatchers
import kotlin.math.min

fun CoroutineScope.launchDiffPartCoroutine(
    firstVisiblePos: Int,
    lastVisiblePos: Int,
    oldDatas: List<BaseItemViewModel>,
    newDatas: List<BaseItemViewModel>,
    adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    blockMain: (List<BaseItemViewModel>) -> Unit,
    lastTime: Long
): Job {
    return launch {
        val oldSize = oldDatas.size
        val newSize = newDatas.size
        var listDiffTag = 0
        //取出最多40个元素先diff，然后再全部
        val isQuickDiff = !DiffPerfHelper.needsFullDiff(firstVisiblePos, newDatas.size, newDatas, oldDatas, DiffPerfHelper.getDiffLimit(newDatas, oldDatas))
        if (isQuickDiff) {
            val listStartTime = SystemClock.elapsedRealtime()
            // With 100 new items, the first pass diffs the old list against items 0 to 39 and the
            // second diffs those 40 against all 100. With 25 items, the sublist is the whole list
            // and the second pass compares it with itself.
            val subList = newDatas.subList(0, min(40, newDatas.size))
            val listEndTime = SystemClock.elapsedRealtime()
            partDiff(adapter, oldDatas, subList, blockMain)

            val diffEndTime = SystemClock.elapsedRealtime()
            // The second pass starts from the sublist, since blockMain and the adapter now hold it
            // instead of oldDatas.
            partDiff(adapter, subList, newDatas, blockMain)

            val diffEndAllTime = SystemClock.elapsedRealtime()
            // 1 marks the two-pass path and 2 the single full diff.
            listDiffTag = 1

            // Each stat is the span between two elapsedRealtime readings; the first span starts at
            // the caller's lastTime.
            DiffPerfHelper.statsRecorder.run {
                "list_diff_compare_time".putLongStat(listStartTime - lastTime)
                "part_list_time".putLongStat(listEndTime - listStartTime)
                "part_diff_1".putLongStat(diffEndTime - listEndTime)
                "part_diff_2".putLongStat(diffEndAllTime - diffEndTime)
            }
        } else {
            val diffStartTime = SystemClock.elapsedRealtime()
            partDiff(adapter, oldDatas, newDatas, blockMain)

            listDiffTag = 2
            DiffPerfHelper.statsRecorder.run {
                "part_diff".putLongStat(SystemClock.elapsedRealtime() - diffStartTime)
            }
        }
        DiffPerfHelper.statsRecorder.run {
            "old_size".putIntStat(oldDatas.size)
            "new_size".putIntStat(newDatas.size)
            "total_part_time".putLongStat(SystemClock.elapsedRealtime() - lastTime)
            " list_diff_tag".putIntStat(listDiffTag)
        }
        DiffPerfHelper.reportStats()
    }
}

suspend inline fun <T : BaseItemViewModel> partDiff(
    adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    oldList: List<T>,
    newList: List<T>,
    blockMain: (List<T>) -> Unit
) {
    val diffStartTime = SystemClock.elapsedRealtime()
    val diffCallBack = TransformListener(oldList, newList)
    // Only the diff calculation runs on AppDispatchers, with move detection on; the adapter work
    // resumes on the caller's context.
    val calculateDiffResult = withContext(AppDispatchers) {
        DiffUtil.calculateDiff(diffCallBack, true)
    }
    val diffEndTime = SystemClock.elapsedRealtime()
    oldList.size
    newList.size
    // The new list goes to blockMain before dispatchUpdatesTo, so the adapter already reads it
    // when the notifications cause rebinding.
    blockMain.invoke(newList)
    calculateDiffResult.dispatchUpdatesTo(adapter)

}
