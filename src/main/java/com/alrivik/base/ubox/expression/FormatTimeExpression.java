package com.alrivik.base.ubox.expression;

import com.uc.ubox.expression.AbsExpression;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a time given as a yyyy-MM-dd date or as a Unix timestamp (seconds or milliseconds) with
 * the pattern in args[1]. Any failure yields an empty string.
 */
public class FormatTimeExpression extends AbsExpression {

    @Override
    protected String onCall(String name, String[] args) {
        try {
            String time = args[0];
            String format = args[1];
            Date date;
            long timestamp;
            // A dash means a calendar date. Only the date part is parsed, so the time of day is
            // midnight in the device time zone.
            if (time.contains("-")) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                date = simpleDateFormat.parse(time);
                timestamp = date.getTime();
            } else {
                // Ten digits or fewer is taken as seconds, so "1700000000" becomes 1700000000000
                // ms. Longer values are used as milliseconds as they stand.
                if (time.length() <= 10) {
                    timestamp = Long.parseLong(time.concat("000"));//转为毫秒
                } else {
                    timestamp = Long.parseLong(time);
                }
            }
            date = new Date(timestamp);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            return simpleDateFormat.format(date).toString();
        } catch (Exception e) {

        }
        return "";
    }
}
