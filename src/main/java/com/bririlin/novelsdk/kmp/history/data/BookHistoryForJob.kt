/*
 * Turns the awaited history list into a display list by sorting it with the manager's comparator
 * and walking it in that order. Before each run of models on a new calendar day, in the
 * formatter's time zone, it inserts a date header item. A leading header is built by fillTitle for
 * the first model unless that model's day matches the manager's last recorded history date, so a
 * page that continues the same day gets no repeated header. Every kept model is tagged as a book
 * row.
 */
package com.bririlin.novelsdk.kmp.history.data

import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import history.HistoryDateFormatter
import kotlinx.coroutines.Deferred
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime

/**
 * 按日期分组：按 [LocalBookHistoryModel.lastOptTime] 的日历日分组，并在每组前插入一条日期标题项。
 */
internal suspend fun getBookHistoryForJob(
    manager: HistoryDataManager,
    bookHistoryJob: Deferred<List<LocalBookHistoryModel>>
): List<LocalBookHistoryModel> {
    val localBookHistoryData = emptyList<LocalBookHistoryModel>()
    val bookHistoryList = bookHistoryJob.await()
    val origin = arrayListOf<LocalBookHistoryModel>()
    origin += localBookHistoryData
    origin += bookHistoryList
    // Headers are emitted only when the day changes between neighbouring models, so grouping works
    // by day only if the comparator keeps same-day models adjacent.
    origin.sortWith(manager.getHistoryComparator())
    /**
     * 历史日期排版
     */
    val dateFormatter = HistoryDateFormatter
    // 上次记录的最新日期，用于去重
    val lastDateValue = manager.getLastHistoryTime()
    val result = arrayListOf<LocalBookHistoryModel>()
    var titleTimeModel: LocalBookHistoryModel = dateFormatter.createHistoryModel()
    // When the awaited list is non-empty, the cutoff becomes 0, so the loop's filter keeps every
    // model with a non-negative lastOptTime.
    if (bookHistoryList != null && bookHistoryList.lastOrNull() != null) {
        titleTimeModel.lastOptTime = 0L
        titleTimeModel.title =
            Instant.fromEpochMilliseconds(titleTimeModel.lastOptTime).toLocalDateTime(
                timeZone = dateFormatter.timeZone
            ).date.toString()
    }

    // 记录当前排版最新一条数据的日期，用作与上次记录的最新日期去重
    val firstModel = origin.firstOrNull()
    val firstModelDate = firstModel?.let {
        Instant.fromEpochMilliseconds(it.lastOptTime)
            .toLocalDateTime(dateFormatter.timeZone).date
    }
    if (lastDateValue == null || firstModelDate?.toString() != lastDateValue.toString()) {
        if (firstModel != null) result += dateFormatter.fillTitle(firstModel)
    }
    var lastDate: LocalDate? = null//承载上次book的时间,用于分日用
    // Starting from the first model's day stops the loop from adding a second header for that
    // model.
    lastDate = firstModelDate
    val todayDate = Instant.fromEpochMilliseconds(System.currentTimeMillis())
        .toLocalDateTime(dateFormatter.timeZone).date
    // For example, models on days A, A, B produce [fillTitle header, m1, m2, header for B, m3].
    origin.forEach { model ->
        if (model.lastOptTime >= titleTimeModel.lastOptTime) {
            val date = Instant.fromEpochMilliseconds(model.lastOptTime)
                .toLocalDateTime(dateFormatter.timeZone).date
            if (lastDate.toString() != date.toString()) {
                val last = dateFormatter.createHistoryModel()
                last.lastOptTime = model.lastOptTime
                last.title = dateFormatter.formatTime(date, todayDate)
                result.add(last)
                lastDate = date
            }
            // This changes the awaited models themselves, not copies.
            model.listShowType = "history_book"
            result.add(model)
        }
    }
    return result
}
