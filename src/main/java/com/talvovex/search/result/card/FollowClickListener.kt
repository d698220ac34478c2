/*
 * Handles a throttled tap on a card's follow control. It flips the shown follow state at once,
 * then either shows a toast or passes a TriggerFollowCallback to the login guard.
 */
package com.talvovex.search.result.card

import android.view.View

import account.ids.AccountLoginGuard

import app.ui.widget.ThrottledClickListener

import com.alrivik.ui.toast.ToastManager

class FollowClickListener(private val itemView: ASSearchUserItemView) : ThrottledClickListener() {

    override fun onThrottledClick(v: View) {
        val userInfo = itemView.userInfo
        // A null userInfo counts as not followed, so it becomes true. The flip happens before the
        // NetworkUtil.l() check, so it also applies when the toast branch runs.
        itemView.onFollowChanged(userInfo?.isFollowed != true)
        if (!com.ucweb.common.util.network.NetworkUtil.l()) {
            ToastManager.getInstance().showToast("网络异常，请检查后重试", 0)
        } else {
            AccountLoginGuard.ensureLogin(
                TriggerFollowCallback(itemView)
            )
        }
    }
}
