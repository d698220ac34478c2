package app.aitool

import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean.HistoryItem
import history.search.SearchHistoryManager.DateGroupedList
import java.util.Calendar

/**
 * Turns one page of AI-tool history from the server into the day groups the history list shows:
 * newest first, group 0 = today, group n = n days before today's midnight (as the search history's
 * day groups). With a keyword only the records whose query contains it (ignoring case) are kept.
 */
object AiToolHistoryFilter {

    @JvmStatic
    fun groupByDay(keyword: String?, response: AiToolHistoryResponseBean): DateGroupedList<HistoryItem> {
        val grouped = DateGroupedList<HistoryItem>()
        var items: List<HistoryItem> = response.data?.items ?: return grouped
        if (!keyword.isNullOrEmpty()) {
            items = items.filter { it.query?.contains(keyword, ignoreCase = true) == true }
        }
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val midnight = calendar.timeInMillis.toDouble()
        for (item in items.sortedByDescending { it.gmtCreate }) {
            val days = (midnight - item.gmtCreate.toDouble()) / 8.64E7
            grouped.add2(item, if (days <= 0.0) 0 else days.toInt() + 1)
        }
        return grouped
    }
}
