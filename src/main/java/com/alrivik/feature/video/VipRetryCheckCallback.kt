/*
 * When the member-info fetch succeeds, posts the retry listener's runnable through ThreadManager.r
 * with argument 2; a failed fetch does nothing.
 */
package com.alrivik.feature.video

import clouddrive.identity.FetchCallback
import com.ucweb.common.util.thread.ThreadManager

class VipRetryCheckCallback constructor(private val listener: VipDismissRetryListener) :
    FetchCallback {

    override fun onSuccess() {
        ThreadManager.r(2, listener.runnable)
    }

    override fun onFail() {

    }
}
