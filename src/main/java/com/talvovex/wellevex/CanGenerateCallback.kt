/*
 * Turns a Boolean "can generate" result into a call on the caller's callback. True reports true at
 * once, except for PLAYFUL_VIDEO and TEXT_TO_VIDEO, which first run LoginChecker on the main
 * thread and report only if generation starts. False or null reports false and, when the tip flag
 * is set, posts an ActionDispatchRunnable for the request after 10 ms.
 */
package com.talvovex.wellevex

import action.ActionHandler
import android.webkit.ValueCallback
import com.bririlin.kmp.base.utils.ValueCallback2
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class CanGenerateCallback(
    private val shouldShowTip: Ref.BooleanRef,
    private val callback: ValueCallback2<Boolean>?,
    private val templateType: String?,
    private val request: ActionHandler?
) : ValueCallback<Boolean?> {
    override fun onReceiveValue(value: Boolean?) {
        val enabled = value == true
        if (enabled) {
            if (templateType == "PLAYFUL_VIDEO" || templateType == "TEXT_TO_VIDEO") {
                CoroutineScope(Dispatchers.Main).launch {
                    LoginChecker.loginAndRun(templateType, request){ isStartGen ->
                        if(isStartGen){
                            callback!!.onReceiveValue(true)
                        }
                    }
                }

            } else {
                callback?.onReceiveValue(true)
            }
        } else {
            // shouldShowTip is a shared Ref, so its value when the result arrives decides, not its
            // value at construction.
            if (shouldShowTip.element) {
                ThreadManager.postDelayed(2, ActionDispatchRunnable(request), 10L)
            }
            callback?.onReceiveValue(false)
        }
    }
}
