/*
 * Records an update trigger. It stores the current time, fixed bseq and ver strings and the
 * caller-supplied source under app_store_update_trigger_* preference keys, then sends an
 * update_step/update_trigger statistics event that carries the source and bseq.
 */
package app.plugin.loader

import app.prefs2.PrefsUtil
import com.alrivik.business.stat.StatAgent

object UpdateTriggerReporter {
    fun reportTrigger(from: String) {
        val timestamp = System.currentTimeMillis()
        val bseq = "251107112314"
        val ver = "10.0.0.141"
        
        // Each call overwrites the previous values, so only the latest trigger is kept.
        PrefsUtil.putLong("app_store_update_trigger_time", timestamp)
        PrefsUtil.putString("app_store_update_trigger_bseq", bseq)
        PrefsUtil.putString("app_store_update_trigger_ver", ver)
        PrefsUtil.putString("app_store_update_trigger_from", from)
        
        val stats = hashMapOf(
            "ev_ct" to "update_step",
            "event_type" to "update_trigger",
            "from" to from,
            "from_bseq" to bseq
        )
        stats.toString()
        StatAgent.t(
            null,
            19999,
            "link_web_core_native_performance",
            "",
            null,
            null,
            stats
        )
    }
}
