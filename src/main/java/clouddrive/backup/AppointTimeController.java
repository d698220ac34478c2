/*
 * Tracks whether the current clock time falls inside a daily appointed backup window taken from
 * one backup type's settings. load or reload copy the switch and the start and end strings, and
 * parseTimeRange turns them into minutes of the day. updateWindowState then compares the current
 * minute with that range, tells the listener when the state flips, and registers with
 * ScheduleListenerRegistry so that its refresh callback repeats the check. While disabled, the
 * controller reports itself in-window and is unregistered. The remaining queries reuse the parsed
 * minutes to test past timestamps and to locate the end of the window.
 */
package clouddrive.backup;

import android.text.TextUtils;

import java.util.Calendar;

import app.backup2.BackupSettingItem;
import app.backup2.BackupSettings2;
import schedule.ScheduleListenerRegistry;

public class AppointTimeController implements ScheduleListenerRegistry.ScheduleListener {
    private final String backupType;
    /**
     * After load, reload or reset, either enabled is true with both minutes in 0..1439, or enabled
     * is false with both minutes -1.
     */
    private boolean enabled;
    private String startTime;
    private String endTime;
    private int startMinute;
    private int endMinute;
    /**
     * Starts true and goes back to true whenever the controller is disabled, so callers see an
     * unrestricted window unless an appointment is active.
     */
    private boolean inWindow;
    /**
     * Keeps the controller from registering or unregistering with ScheduleListenerRegistry more
     * than once.
     */
    private boolean registered = false;
    /**
     * The listener is never called through this interface: updateWindowState casts it to
     * CloudBackupTask, so any non-null listener has to be one.
     */
    private final OnWindowChangeListener listener;

    public interface OnWindowChangeListener {
    }

    public AppointTimeController(String backupType, OnWindowChangeListener listener) {
        this.startTime = "";
        this.endTime   = "";
        this.backupType = backupType;
        this.enabled = false;
        this.startMinute = -1;
        this.endMinute = -1;
        this.inWindow = true;
        this.listener = listener;
    }

    /**
     * Accepts a string only if it splits on ':' into exactly two integers, with hour 0..23 and
     * minute 0..59. Anything else, or either string being empty, clears enabled and sets both
     * minutes to -1. On success it stores minutes of the day and leaves enabled alone; for example
     * "22:30" and "06:00" give 1350 and 360.
     */
    private void parseTimeRange(String startTimeStr, String endTimeStr) {
        if (TextUtils.isEmpty(startTimeStr) || TextUtils.isEmpty(endTimeStr)) {
            this.enabled = false;
            this.startMinute = -1;
            this.endMinute = -1;
            return;
        }
        int startHour = -1;
        int startMin = -1;
        boolean invalid = true;
        String[] startParts = startTimeStr.split(":");
        if (startParts.length == 2) {
            try {
                int hour = Integer.parseInt(startParts[0]);
                int min = Integer.parseInt(startParts[1]);
                startHour = hour;
                startMin = min;
            } catch (Exception e) {
                startHour = -1;
                startMin = -1;
            }
        }
        if (startHour < 0 || startHour >= 24 || startMin < 0 || startMin >= 60) {
            invalid = true;
        } else {
            invalid = false;
        }
        if (invalid) {
            this.enabled = false;
            this.startMinute = -1;
            this.endMinute = -1;
        } else {
            int endHour = -1;
            int endMin = -1;
            String[] endParts = endTimeStr.split(":");
            if (endParts.length == 2) {
                try {
                    endHour = Integer.parseInt(endParts[0]);
                    endMin = Integer.parseInt(endParts[1]);
                } catch (Exception e) {
                    endHour = -1;
                    endMin = -1;
                }
            }
            if (endHour < 0 || endHour >= 24 || endMin < 0 || endMin >= 60) {
                invalid = true;
            } else {
                invalid = false;
            }
            if (invalid) {
                this.enabled = false;
                this.startMinute = -1;
                this.endMinute = -1;
                return;
            }
            // An end before the start is stored as it is, and updateWindowState treats it as a
            // window that crosses midnight.
            this.startMinute = startHour * 60 + startMin;
            this.endMinute = endHour * 60 + endMin;
        }
    }

    /**
     * silent suppresses only the listener callback; the stored state and the registry registration
     * are updated either way.
     */
    private void updateWindowState(boolean silent) {
        if (this.enabled) {
            Calendar now = Calendar.getInstance();
            int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            boolean currentInWindow;
            // Both bounds are inclusive, so 09:00–17:00 (540–1020) still counts 17:00 but not
            // 17:01. When start is at or after end the window wraps midnight: 22:30–06:00
            // (1350–360) holds at 23:00 and at 05:00. Equal bounds make every minute count.
            if (this.startMinute < this.endMinute) {
                currentInWindow = nowMinutes >= this.startMinute && nowMinutes <= this.endMinute;
            } else {
                currentInWindow = nowMinutes >= this.startMinute || nowMinutes <= this.endMinute;
            }
            // The listener hears only transitions, not every refresh.
            if (currentInWindow != this.inWindow) {
                this.inWindow = currentInWindow;
                if (!silent && this.listener != null) {
                    ((CloudBackupTask) this.listener).onAppointStateChanged();
                }
            }
            // Registration happens on the first enabled check. After that, the registry's refresh
            // calls keep re-evaluating the window.
            if (!this.registered) {
                this.registered = true;
                ScheduleListenerRegistry.getInstance().register(this);
            }
        } else {
            this.inWindow = true;
            this.enabled = false;
            this.startMinute = -1;
            this.endMinute = -1;
            if (this.registered) {
                this.registered = false;
                ScheduleListenerRegistry.getInstance().unregister(this);
            }
        }
    }

    /**
     * Called by ScheduleListenerRegistry once registered; the listener is notified if the window
     * state has flipped.
     */
    @Override
    public void refresh() {
        updateWindowState(false);
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isInWindow() {
        return this.inWindow;
    }

    /**
     * Returns true when the time elapsed since timestampMs is no more than the time that remained
     * from that moment to the last second of the end minute. startMinute only selects the branch.
     * Example: with the end at 23:00 (1380) and a timestamp at 22:00:00, the span is 82859 - 79200
     * = 3659 s, so the result stays true until 23:00:59. A non-positive or future timestamp, a
     * disabled controller, or a timestamp past the end on the first branch all give false.
     */
    public boolean isWithinRecentWindow(long timestampMs) {
        if (timestampMs <= 0 || !this.enabled) return false;
        long windowSpanMs;
        if (this.startMinute < this.endMinute) {
            // 同一天内的时间范围: 从时间戳到结束分钟最后一秒的毫秒数
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(timestampMs);
            int endSecOfDay = endCal.get(Calendar.HOUR_OF_DAY) * 3600 + endCal.get(Calendar.MINUTE) * 60 + endCal.get(Calendar.SECOND);
            int endMs = this.endMinute * 60 + 59;
            long msToEndOfDay = endMs * 1000L - endSecOfDay * 1000L;
            windowSpanMs = msToEndOfDay;
        } else {
            // 跨天时间范围
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(timestampMs);
            int endSecOfDay = endCal.get(Calendar.HOUR_OF_DAY) * 3600 + endCal.get(Calendar.MINUTE) * 60 + endCal.get(Calendar.SECOND);
            // Example for a 22:30–06:00 window: a timestamp at 23:00:00 gives 21659 - 82800 s,
            // which is negative, so one day is added and the span becomes 25259 s.
            int endMs = this.endMinute * 60 + 59;
            long msToEndOfDay = endMs * 1000L - endSecOfDay * 1000L;
            // 时间戳已过结束时间时，结束时间在次日，需补上一天
            windowSpanMs = msToEndOfDay < 0 ? msToEndOfDay + 86400000L : msToEndOfDay;
        }
        long elapsed = System.currentTimeMillis() - timestampMs;
        return windowSpanMs >= 0 && elapsed >= 0 && elapsed <= windowSpanMs;
    }

    /**
     * Returns 0 while disabled and the current time while inside the window. Otherwise it returns
     * the end minute of the most recent window: today's if that end has passed, or yesterday's if
     * now is before today's start. Only the seconds are zeroed before the shift; the milliseconds
     * of now are kept.
     */
    public long getNextTransitionMillis() {
        if (!this.enabled) {
            return 0L;
        }
        Calendar now = Calendar.getInstance();
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Inside a window that wraps past midnight, the current minute is the latest valid one.
        if (this.startMinute >= this.endMinute
                && (nowMinutes >= this.startMinute || nowMinutes <= this.endMinute)) {
            return now.getTimeInMillis();
        }
        // Example: with the end at 18:00 (1080) and now at 20:30 (1230), the shift goes back 150
        // minutes to 18:00 today. A wrapping window outside its range also lands here.
        if (nowMinutes > this.endMinute) {
            now.set(Calendar.SECOND, 0);
            long minuteStartMs = now.getTimeInMillis();
            // 回退到当天结束时间所在的分钟
            return minuteStartMs - (nowMinutes - this.endMinute) * 60000L;
        } else if (nowMinutes >= this.startMinute) {
            return now.getTimeInMillis();
        } else {
            // Now is before both bounds here, so (nowMinutes - endMinute) is negative. For
            // example, 08:00 with the end at 18:00 moves forward 600 minutes to 18:00, then back
            // one day.
            now.set(Calendar.SECOND, 0);
            long minuteStartMs = now.getTimeInMillis();
            // 前一天结束时间所在的分钟
            return minuteStartMs - (nowMinutes - this.endMinute) * 60000L - 86400000L;
        }
    }

    /**
     * Initial read. State is refreshed with silent set, so no listener callback fires. A FILE_DIR
     * type or a missing setting item leaves every field unchanged.
     */
    public void load(BackupSettings2 settings) {
        if ("FILE_DIR".equals(this.backupType)) {
            return;
        }
        BackupSettingItem item = settings.getSetting(this.backupType);
        if (item != null) {
            this.enabled = item.isSwitchOn() && item.isAppointStatus();
            this.startTime = item.getAppointStartTime();
            this.endTime = item.getAppointEndTime();
            // Parsing runs only when both the switch and the appointment flag are on. Otherwise
            // updateWindowState sees enabled as false and clears the minutes.
            if (this.enabled) {
                parseTimeRange(startTime, endTime);
            }
            updateWindowState(true);
        }
    }

    /**
     * Same as load but with notification on, so a settings change that moves the current time into
     * or out of the window reaches the listener.
     */
    public void reload(BackupSettings2 settings) {
        if ("FILE_DIR".equals(this.backupType)) {
            return;
        }
        BackupSettingItem item = settings.getSetting(this.backupType);
        if (item != null) {
            this.enabled = item.isSwitchOn() && item.isAppointStatus();
            this.startTime = item.getAppointStartTime();
            this.endTime = item.getAppointEndTime();
            if (this.enabled) {
                parseTimeRange(startTime, endTime);
            }
            updateWindowState(false);
        }
    }

    /**
     * Unregisters unconditionally. Like updateWindowState when disabled, this forces inWindow
     * true.
     */
    public void reset() {
        // startTime and endTime keep their last loaded strings, so the getters still return them
        // after a reset.
        this.inWindow = true;
        this.enabled = false;
        this.startMinute = -1;
        this.endMinute = -1;
        ScheduleListenerRegistry.getInstance().unregister(this);
        this.registered = false;
    }
}
