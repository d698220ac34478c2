/*
 * Compares incoming page text with the last stored text hash and reports the outcome to
 * SearchPageModel; empty text is dropped with no report.
 */
package app.ai.search

import android.text.TextUtils
import android.webkit.ValueCallback
import app.context2.AppContextHolder
import app.prefs2.PrefsUtil
import com.uc.util.base.thread.ThreadManager

class TextHashReceiver(@JvmField val forceRefresh: Boolean) : ValueCallback<String> {

    override fun onReceiveValue(text: String) {
        if (!TextUtils.isEmpty(text)) {            //本次页面文本的hash与上次存储的hash做对比，如果不一致且forceRefresh为false，就存储本次文本的hash
            val context = AppContextHolder.getContext()
            // 0 is the default when nothing is stored, so text whose hashCode is 0 counts as
            // unchanged the first time.
            val oldTextHash = PrefsUtil.getIntIn(context, "D514292C05AB961A", "4DF5724F8A333031", 0)
            val textHash = text.hashCode()
            val hasChanged = (oldTextHash != textHash && !forceRefresh)
            if (hasChanged) {
                PrefsUtil.putIntIn(AppContextHolder.getContext(), "D514292C05AB961A", "4DF5724F8A333031", textHash)
            }
            // notifyAiStatus runs through ThreadManager.post, not inline, and gets hasChanged
            // false whenever forceRefresh is true.
            ThreadManager.post(Runnable {
                SearchPageModel.notifyAiStatus(hasChanged, text)
            })
        }
    }
}
