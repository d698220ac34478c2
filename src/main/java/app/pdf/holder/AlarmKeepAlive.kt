/*
 * Schedules wake-up broadcasts to the backup alarm receiver as a fallback that keeps cloud-drive
 * transfers alive. scheduleAlarm handles two alarms with different actions: a one-shot alarm 20
 * seconds out and a repeating alarm every 30 minutes. Both alarms are cancelled first on every
 * call and set again only when rearrange is true, so a false call clears them. Scheduling failures
 * are logged and sent to KeepAliveManager.reportRearrangeFail instead of being thrown.
 */
package app.pdf.holder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import app.context2.Logger2
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.upload.service.CDBackupAlarmReceiver

/**
 * 闹钟保活
 */
internal class AlarmKeepAlive(private val context: Context) {

    /**
     * Null when the system service is unavailable, in which case scheduleAlarm does nothing.
     */
    private var alarmManager: AlarmManager? = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?

    fun scheduleAlarm(rearrange: Boolean) {
        val am = alarmManager ?: return
        ULog.i(TAG, "scheduleAlarm, rearrange: $rearrange")
        // Based on elapsedRealtime to match ELAPSED_REALTIME_WAKEUP, so wall-clock changes do not
        // move it and the device is woken to deliver it; an uptime of 1,000,000 ms gives a trigger
        // at 1,020,000 ms.
        val triggerAtMillis: Long = SystemClock.elapsedRealtime() + 20000
        //新的闹钟
        val latencyIntent = Intent(context, CDBackupAlarmReceiver::class.java)
        latencyIntent.action = "ACTION_BACKUP_CHECK_LATENCY"
        // The periodic alarm also uses request code 0, but the different actions keep the two
        // PendingIntents distinct, so cancelling one leaves the other in place.
        val pendingIntent = PendingIntent.getBroadcast(
            context, 0, latencyIntent, PendingIntent.FLAG_IMMUTABLE
        )
        //先取消旧的闹钟
        am.cancel(pendingIntent)
        if (rearrange) {
            try {
                // Below API 31 exact alarms need no special permission, so they count as allowed
                // there.
                val isExactAlarmEnabled =
                    (Build.VERSION.SDK_INT < 31)
                            || (alarmManager?.canScheduleExactAlarms() ?: false)

                // Without exact-alarm permission an exact call would be refused, so an inexact
                // alarm that can still fire in Doze is set instead.
                if (!isExactAlarmEnabled) {
                    ULog.w(TAG, "没有精确闹钟权限，降级使用非精确闹钟")
                    try {
                        if (Build.VERSION.SDK_INT >= 23) {
                            alarmManager?.setAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                triggerAtMillis,
                                pendingIntent
                            )
                        } else {
                            alarmManager?.set(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                triggerAtMillis,
                                pendingIntent
                            )
                        }
                    } catch (e: Throwable) {
                        Logger2.logError("setInexactAlarm", e)
                        KeepAliveManager.reportRearrangeFail("alarm_latency", e.message ?: "")
                    }
                } else if (Build.VERSION.SDK_INT >= 23) {
                    alarmManager?.setExactAndAllowWhileIdle(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent
                    )
                } else {
                    alarmManager?.setExact(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent
                    )
                }
            } catch (t: Throwable) {
                // Catches failures from the exact branch; the inexact branch catches and reports
                // its own errors, so each failure is reported once.
                Logger2.logError("setExactAlarm", t)
                KeepAliveManager.reportRearrangeFail("alarm_latency", t.message ?: "")
            }
        }
        if (alarmManager != null) {
            //间隔30分钟的闹钟
            val periodicIntent = Intent(context, CDBackupAlarmReceiver::class.java)
            periodicIntent.action = "ACTION_BACKUP_CHECK_PERIODIC"
            val pendingIntent2 = PendingIntent.getBroadcast(
                context, 0, periodicIntent, PendingIntent.FLAG_IMMUTABLE
            )
            alarmManager?.cancel(pendingIntent2)
            if (rearrange) {
                try {
                    // First fires 30 minutes (1,800,000 ms) from now and then repeats at that
                    // interval; the system may batch repeating alarms.
                    alarmManager?.setRepeating(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 30 * 60 * 1000.toLong(),
                        30 * 60 * 1000.toLong(),
                        pendingIntent2
                    )
                } catch (t: Throwable) {
                    Logger2.logError("setPeriodicAlarm", t)
                    KeepAliveManager.reportRearrangeFail("alarm_repeat", t.message ?: "")
                }
            }
        }
    }

    private companion object {
        const val TAG = "CDTransKeepAlive"
    }
}
