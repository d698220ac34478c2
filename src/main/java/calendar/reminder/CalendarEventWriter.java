/*
 * Receives the answer to a calendar permission request and, when it is granted, writes a reminder
 * into the device calendar provider in three inserts: a new local calendar, an event in it, and a
 * reminder on that event. Each insert needs the row id from the previous one, so a failed insert
 * stops the chain. The outcome is reported once through the Rx emitter, either as a boolean
 * followed by completion or as an error when permission is refused.
 */
package calendar.reminder;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;
import android.webkit.ValueCallback;

import java.util.TimeZone;

import io.reactivex.ObservableEmitter;

public final class CalendarEventWriter implements ValueCallback {
    public final ObservableEmitter emitter;
    public final Activity activity;
    public final String accountName;
    public final String title;
    public final String description;
    public final long startMillis;
    public final long endMillis;
    public final int repeatCount;
    public final long reminderMinutes;
    public final long durationMinutes;

    public CalendarEventWriter(ObservableEmitter emitter, Activity activity, String accountName, String title, String description, long startMillis, long endMillis, int repeatCount, long reminderMinutes, long durationMinutes) {
        this.emitter = emitter;
        this.activity = activity;
        this.accountName = accountName;
        this.title = title;
        this.description = description;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.repeatCount = repeatCount;
        this.reminderMinutes = reminderMinutes;
        this.durationMinutes = durationMinutes;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // 如果用户同意了手机日历权限
        if ((Boolean) value) {
            // 创建本地日历账户
            ContentValues contentValues = new ContentValues();
            contentValues.put(CalendarContract.Calendars.NAME, "星河");
            contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
            contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, "星河");
            contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
            contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "星河");
            contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
            contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, -65536);
            contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, Integer.valueOf(700));
            contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            // Calendar rows may only be inserted by a sync adapter, hence the
            // caller-is-sync-adapter flag with matching account name and type; each granted call
            // inserts another calendar row rather than reusing one.
            Uri uri = activity.getContentResolver().insert(
                    CalendarContract.Calendars.CONTENT_URI
                            .buildUpon()
                            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL")
                            .build(),
                    contentValues
            );
            // parseId takes the trailing row id of the returned URI; a null URI means the insert
            // failed, and the result becomes false.
            Long calendarId = uri != null ? ContentUris.parseId(uri) : null;
            boolean result;
            if (calendarId == null) {
                result = false;
            } else {
                // 插入事件
                ContentValues eventValues = new ContentValues();
                eventValues.put(CalendarContract.Events.TITLE, title);
                eventValues.put(CalendarContract.Events.DESCRIPTION, description);
                eventValues.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                eventValues.put(CalendarContract.Events.DTSTART, startMillis);
                // The provider wants an end time for a single event and a duration for a recurring
                // one; e.g. repeatCount 3 with durationMinutes 30 gives DURATION PT30M.
                if (repeatCount == 1) {
                    eventValues.put(CalendarContract.Events.DTEND, endMillis);
                } else {
                    eventValues.put(CalendarContract.Events.DURATION, "PT" + durationMinutes + "M");
                }
                // The rule is written for every count, including 1; e.g. count 3 gives
                // FREQ=DAILY;COUNT=3, one occurrence per day for three days.
                eventValues.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=" + repeatCount);
                eventValues.put(CalendarContract.Events.HAS_ALARM, 1);
                eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                // If this insert returns null, no reminder is written and the emitter gets false.
                Uri eventUri = activity.getContentResolver().insert(
                        Uri.parse("content://com.android.calendar/events"),
                        eventValues
                );
                if (eventUri == null) {
                    result = false;
                } else {
                    // 插入提醒
                    ContentValues reminderValues = new ContentValues();
                    // The reminder links to the new event by the id parsed from its URI and fires
                    // reminderMinutes before the start.
                    reminderValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
                    reminderValues.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
                    reminderValues.put(CalendarContract.Reminders.METHOD, 1);
                    // The reminder insert's return value is not checked, so result is true once
                    // the event exists.
                    activity.getContentResolver().insert(
                            Uri.parse("content://com.android.calendar/reminders"),
                            reminderValues
                    );
                    result = true;
                }
            }
            // 返回写入结果
            emitter.onNext(result);
            emitter.onComplete();
        } else {
            emitter.onError(new Exception("缺少日历读写权限"));
        }
    }
}
