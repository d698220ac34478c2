/*
 * Recognizes URLs carrying the bw_sync pre-action marker and hands each one to a CollectSyncTask
 * on a background thread, which reports back through the given callback.
 */
package app.deeplink3

import android.content.Context

import com.ucweb.common.util.thread.ThreadManager

class BwSyncHandler : RemoteConfigFetcher {
    override fun isValid(url: String): Boolean {
        return url.contains("pre_action=bw_sync")
    }

    override fun getName(): String {
        return "bw_sync"
    }

    override fun fetch(
        context: Context,
        url: String,
        callback: HttpCallback2
    ) {
        ThreadManager.runInBackground(CollectSyncTask(this, context, url, callback))
    }
}
