/*
 * Turns a millisecond timestamp into a short Chinese label relative to the current time, and
 * returns null for negative input. Both instants are formatted as yyyy-MM-dd and parsed back into
 * LocalDate values so that their year and day of month can be compared. A differing year takes
 * precedence over every other rule and yields a full date. Within the same year, the whole minutes
 * elapsed choose between 刚刚, minutes, hours or 昨天 with a time, one to three days, or a
 * month-and-day date.
 */
package com.bririlin.kmp_ai_studio.comment.util;

import com.bririlin.kmp.base.utils.Clock2;
import com.bririlin.kmp.base.utils.SystemClock2;

import app.network2.DateFormatter;

import kotlin.Lazy;
import kotlin.LazyKt;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlinx.datetime.LocalDate;

/**
 * 相对时间格式化工具
 *
 * 时间格式规则：
 * - 刚刚：1分钟内，或时间戳晚于当前时间
 * - X分钟前：1小时内
 * - 昨天HH:mm：24小时内且不在同一天
 * - X小时前：24小时内且在同一天
 * - 1天前 / 2天前 / 3天前：4天内
 * - MM月dd日：4天及以上（同一年）
 * - yyyy年MM月dd日：跨年
 */
public final class RelativeTimeFormatter {
   public static final int NO_FLAG = 0;

   /**
    * The clock and the date formatter are each built on first use and then shared by every later
    * call.
    */
   @NotNull
   private static final Lazy<Clock2> clock$delegate = LazyKt.lazy(SystemClock2::new);
   @NotNull private static final Lazy<DateFormatter> dateFormatter$delegate =
           LazyKt.lazy(DateFormatter::new);

   /**
    * 格式化相对时间
    *
    * @param timestamp 时间戳（毫秒）
    * @return 格式化后的时间字符串，如果时间戳小于0则返回null
    */
   @Nullable
   public static String formatRelativeTime(long timestamp) {
      String text;
      if (timestamp < 0L) {
         return null;
      } else {
         // The clock's now() is compared directly with the timestamp, so it must be in the same
         // millisecond unit.
         long currentTime = ((Clock2) clock$delegate.getValue()).now();
         // A timestamp later than now gets 刚刚 before any date parsing happens.
         if (currentTime < timestamp) {
            text = "刚刚";
         } else {
            LocalDate.Companion companion = LocalDate.Companion;
            LocalDate postDate =
                    companion.parse(((DateFormatter) dateFormatter$delegate.getValue()).formatDate("yyyy-MM-dd", timestamp), LocalDate.Formats.INSTANCE.getISO());
            int postYear = postDate.getYear();
            int postDay = postDate.getDayOfMonth();
            companion = LocalDate.Companion;
            LocalDate todayDate =
                    companion.parse(((DateFormatter) dateFormatter$delegate.getValue()).formatDate("yyyy-MM-dd", currentTime), LocalDate.Formats.INSTANCE.getISO());
            int todayYear = todayDate.getYear();
            int todayDay = todayDate.getDayOfMonth();
            if (todayYear != postYear) {
               text = ((DateFormatter) dateFormatter$delegate.getValue()).formatDate("yyyy" + "年" + "MM" + "月" + "dd"+"日", timestamp);
            } else {
               // Integer division drops partial minutes: 59,999 ms gives 0 and so 刚刚, and 150
               // minutes and 30 seconds gives 150.
               long timeInterval = (currentTime - timestamp) / (long)60000;
               if (timeInterval < 1L) {
                  text = "刚刚";
               } else {
                  String result;
                  if (timeInterval < 60L) {
                     result = timeInterval+"分钟前";
                  } else {
                     // 1440 minutes is 24 hours. Only the day of month is compared here. So 150
                     // minutes that span midnight give 昨天 with the post's HH:mm, while 150 minutes
                     // on the same day give 150 / 60 = 2, shown as 2小时前.
                     if (timeInterval < 1440L) {
                        if (todayDay != postDay) {
                           return "昨天" +
                                   ((DateFormatter) dateFormatter$delegate.getValue()).formatDate("HH:mm", timestamp);
                        }

                        return timeInterval / 60 + "小时前";
                     }

                     // Each band adds one more day of minutes: 2880, 4320 and 5760 are 48, 72 and
                     // 96 hours. So 3000 minutes falls under 2天前, and 6000 minutes gets the month
                     // and day.
                     if (timeInterval < 2880L) {
                        result = "1天前";
                     } else if (timeInterval < 4320L) {
                        result = "2天前";
                     } else if (timeInterval < 5760L) {
                        result = "3天前";
                     } else {
                        result = ((DateFormatter) dateFormatter$delegate.getValue()).formatDate("MM"+"月dd日" , timestamp);
                     }
                  }

                  text = result;
               }
            }
         }

         return text;
      }
   }
}
