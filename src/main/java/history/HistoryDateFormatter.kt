/*
 * Turns epoch-millisecond times into local dates in the system time zone and labels each one
 * against today: today, yesterday, a weekday name for two to six days back, or the ISO date
 * otherwise. fillTitle builds a new header model from a record's lastOptTime and that label.
 * formatTime gives the label alone, and toDate converts a nullable timestamp.
 */
package history

import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import java.time.DayOfWeek
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.periodUntil
import kotlinx.datetime.toLocalDateTime

object HistoryDateFormatter {
    /**
     * Read once, when the object is first used, so a later change of the device zone is not seen
     * here.
     */
    val timeZone: TimeZone = TimeZone.currentSystemDefault()

    fun fillTitle(localBookHistoryModel: LocalBookHistoryModel): LocalBookHistoryModel {
        return createHistoryModel().apply {
            lastOptTime = localBookHistoryModel.lastOptTime
            // lastOptTime here is the new model's field, copied just above, so that copy must come
            // first.
            title = formatDate(
                Instant.fromEpochMilliseconds(lastOptTime).toLocalDateTime(timeZone).date,
                Instant.fromEpochMilliseconds(Clock.System.now().toEpochMilliseconds()).toLocalDateTime(timeZone).date
            )
        }
    }

    /** [formatDate] under the name the novel history loaders call: the title of [date]'s group, seen from [today]. */
    fun formatTime(date: LocalDate, today: LocalDate): String = formatDate(date, today)

    private fun formatDate(date: LocalDate, curDate: LocalDate): String {
        // 从今天到记录日期的间隔，过去的日期为负数
        val period = curDate.periodUntil(date)
        // Only gaps under a month get a relative label; a record one month and two days back has
        // months -1 and falls to the plain date.
        return if (period.years == 0 && period.months == 0) {
            when {
                period.days == 0 -> {
                    "今天"
                }

                period.days == -1 -> {
                    "昨天"
                }

                // Days 0 and -1 are handled above, so this covers two to six days back; days -4
                // gives the record's own weekday. Gaps of 7 to 30 days, and future days, reach the
                // else branch.
                period.days < 0 && period.days >= -6 -> {
                    when (date.dayOfWeek) {
                        DayOfWeek.MONDAY -> {
                            "星期一"
                        }

                        DayOfWeek.TUESDAY -> {
                            "星期二"
                        }

                        DayOfWeek.WEDNESDAY -> {
                            "星期三"
                        }

                        DayOfWeek.THURSDAY -> {
                            "星期四"
                        }

                        DayOfWeek.FRIDAY -> {
                            "星期五"
                        }

                        DayOfWeek.SATURDAY -> {
                            "星期六"
                        }

                        DayOfWeek.SUNDAY -> {
                            "星期日"
                        }

                        else -> ""
                    }
                }

                else -> {
                    date.toString()
                }
            }
        } else {
            date.toString()
        }
    }

    fun createHistoryModel(): LocalBookHistoryModel {
        return LocalBookHistoryModel().apply {
            listShowType = "history_date"
        }
    }

    /**
     * A null receiver uses the current time, so a missing timestamp maps to today.
     */
    fun Long?.toDate(): LocalDate {
        return Instant.fromEpochMilliseconds(this ?: System.currentTimeMillis()).toLocalDateTime(
            timeZone
        ).date
    }
}
