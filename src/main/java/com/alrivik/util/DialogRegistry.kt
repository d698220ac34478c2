/*
 * Registry of dialogs for the whole process, held weakly so registering does not keep a dialog
 * alive, that can dismiss all still showing at once. Keys are hashCode values, so registering a
 * dialog again replaces its entry.
 */
package com.alrivik.util

import android.app.Dialog
import android.os.Looper
import com.ucweb.common.util.thread.ThreadManager
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object DialogRegistry {
    private val dialogs = ConcurrentHashMap<Int, WeakReference<Dialog?>>()

    fun register(dialog: Dialog?) {
        if (null != dialog) {
            dialogs[dialog.hashCode()] = WeakReference<Dialog?>(dialog)
        }
    }

    fun unregister(dialog: Dialog?) {
        if (null != dialog) {
            val iterator = dialogs.iterator()
            while (iterator.hasNext()) {
                val kv = iterator.next()
                // Compares by identity over all entries, so each entry for this dialog is removed.
                if (kv.value.get() === dialog) {
                    iterator.remove()
                }
            }
        }
    }

    fun dismissAll() {
        val iterator = dialogs.iterator()
        while (iterator.hasNext()) {
            val kv = iterator.next()
            val dialog: Dialog? = kv.value.get()
            if (null != dialog && dialog.isShowing) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    dialog.dismiss()
                } else {
                    ThreadManager.runOnThread(2) {
                        dialog.dismiss()
                    }
                }
            } else {
                // Prunes entries whose dialog was collected or is not showing; dismissed ones stay
                // until a later call finds them hidden.
                iterator.remove()
            }
        }
    }

}
