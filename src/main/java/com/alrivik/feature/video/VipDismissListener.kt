/*
 * On dialog dismissal, requests member info with false as the first argument and a
 * VipCheckCallback wrapping this listener, so runnable runs only after a successful fetch.
 */
package com.alrivik.feature.video

import android.content.DialogInterface
import com.alrivik.feature.clouddrive.member.MemberModel

class VipDismissListener constructor(presenter: BaseVideoViewPresenter, val runnable: Runnable) :
    DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        MemberModel.getInstance().requestMemberInfo(false, VipCheckCallback(this))
    }

}
