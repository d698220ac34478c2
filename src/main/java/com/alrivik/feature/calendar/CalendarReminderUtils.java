/*
 * Wraps a calendar-reminder write in an RxJava Observable of Boolean. Every subscription builds a
 * fresh CalendarEventWriter that holds the emitter and all the reminder fields. It then hands that
 * writer to the calendar permission request inside a Runnable posted to ThreadManager, so the
 * write and any emission happen after the subscribe call has returned.
 */
package com.alrivik.feature.calendar;

import android.app.Activity;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;

import calendar.reminder.CalendarEventWriter;

import io.reactivex.annotations.NonNull;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class CalendarReminderUtils {

    /**
     * Returns a cold Observable: nothing happens until subscription. The calendar write then
     * starts only after calendar permission is requested, and results go through the emitter.
     */
    public static Observable<Boolean> addCalendarReminder(final Activity activity, final String accountName,
                                                           final String title, final String description, final long startTs, final long endTS,
                                                           final int freq, final long reminderMinutesBeforeTask, final long reminderTaskLastingMinute,
                                                           PermissionDialogConfig config) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                // The permission request does not run on the subscribing thread but is queued
                // through ThreadManager.post(2, ...), so subscribing twice posts two requests and
                // builds two writers.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        // From here on the writer owns the emitter, so what the subscriber
                        // receives, and whether it ever completes, depends on CalendarEventWriter.
                        PermissionsUtil.requestCalendarPermission(
                                new CalendarEventWriter(emitter, activity, accountName, title, description,
                                        startTs, endTS, freq, reminderMinutesBeforeTask, reminderTaskLastingMinute),
                                config);
                    }
                });
            }
        });
    }
}
