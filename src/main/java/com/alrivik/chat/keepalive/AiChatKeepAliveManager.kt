package com.alrivik.chat.keepalive

import android.content.Context
import android.os.PowerManager
import app.context2.AppContextHolder
import app.keepalive2.KeepAliveStats
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager

/**
 * Keeps the process awake while chat pages are still answering. Each web view that asks for
 * keep-alive holds a slot until it stops or its timeout passes; while any slot is held a partial
 * wake lock is held, and it is released with the last slot.
 */
object AiChatKeepAliveManager {

    private const val TAG = "AiChatKeepAlive"
    private const val TYPE = "web"
    /** Used when a caller gives no positive timeout, so a slot never outlives this. */
    private const val DEFAULT_TIMEOUT_MS = 10 * 60 * 1000L

    private class Slot(val title: String?, val expireAt: Long)

    private val slots = LinkedHashMap<Int, Slot>()
    private var wakeLock: PowerManager.WakeLock? = null
    private val expireTask = Runnable { dropExpired() }

    /** Starts (or renews) keep-alive for the web view [id] for [timeout] ms. */
    @Synchronized
    fun startKeepAive(id: Int, timeout: Long, title: String?) {
        val duration = if (timeout > 0) timeout else DEFAULT_TIMEOUT_MS
        val first = slots.isEmpty()
        slots[id] = Slot(title, System.currentTimeMillis() + duration)
        ULog.i(TAG, "start id=$id timeout=$duration title=$title active=${slots.size}")
        if (first) {
            KeepAliveStats.reportStart(TYPE, "start")
        }
        holdUntilLatest()
    }

    /** Same as [startKeepAive]. */
    fun startKeepAlive(id: Int, timeout: Long, title: String?) = startKeepAive(id, timeout, title)

    /** Ends keep-alive for the web view [id]; nothing happens when it holds none. */
    @Synchronized
    fun stopKeepAlive(id: Int) {
        val slot = slots.remove(id) ?: return
        ULog.i(TAG, "stop id=$id active=${slots.size}")
        if (slots.isEmpty()) {
            release("stop")
        } else {
            holdUntilLatest()
        }
    }

    @Synchronized
    private fun dropExpired() {
        val now = System.currentTimeMillis()
        var last: Slot? = null
        val iterator = slots.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value.expireAt <= now) {
                ULog.i(TAG, "timeout id=${entry.key}")
                last = entry.value
                iterator.remove()
            }
        }
        if (slots.isEmpty()) {
            if (last != null) release("timeout")
        } else {
            holdUntilLatest()
        }
    }

    /** Holds the wake lock and the expiry check up to the earliest and latest slot ends. */
    private fun holdUntilLatest() {
        val now = System.currentTimeMillis()
        val earliest = slots.values.minOf { it.expireAt }
        val latest = slots.values.maxOf { it.expireAt }
        ThreadManager.removeRunnable(expireTask)
        ThreadManager.postDelayed(2, expireTask, (earliest - now).coerceAtLeast(0))
        val lock = wakeLock ?: createWakeLock()?.also { wakeLock = it } ?: return
        try {
            lock.acquire((latest - now).coerceAtLeast(1))
        } catch (e: RuntimeException) {
            ULog.e(TAG, "acquire wake lock failed: ${e.message}")
        }
    }

    private fun release(event: String) {
        ThreadManager.removeRunnable(expireTask)
        wakeLock?.let {
            try {
                if (it.isHeld) it.release()
            } catch (e: RuntimeException) {
                ULog.e(TAG, "release wake lock failed: ${e.message}")
            }
        }
        KeepAliveStats.reportStop(TYPE, event)
    }

    private fun createWakeLock(): PowerManager.WakeLock? {
        val context = AppContextHolder.getAppContext() ?: return null
        val power = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return null
        return power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "app:$TAG").apply {
            setReferenceCounted(false)
        }
    }
}
