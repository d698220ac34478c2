/*
 * Handles the SHOW_QUES_EDIT_WINDOW message by wrapping the PracticeState carried in msg.obj in a
 * QuesEditWindowVModel, binding the state's session and adding a QuesEditWindow presenter to the
 * window manager. All other messages and every notification are ignored.
 */
package com.alrivik.feature.study.main.practice

import account.ids.ToolbarItemIds
import android.os.Message
import app.practice.PracticeState
import com.alrivik.feature.study.main.practice.presenter.QuesEditWindow
import com.alrivik.ui.base.controller.BaseController
import unnamed.QuesEditWindowVModel

class QuesEditController : BaseController() {
    override fun onMessage(what: Int, msg: Message?) {
        if (msg != null && msg.what == ToolbarItemIds.SHOW_QUES_EDIT_WINDOW) {
            val state = msg.obj
            if (state is PracticeState) {
                val questionNumber = state
                val quesInfo = questionNumber.session
                // A state without a session has nothing to edit, so no window is created.
                if (quesInfo == null) return
                val windowVModel = QuesEditWindowVModel(windowManager, state)
                windowVModel.bindSession(quesInfo)
                val presenter = QuesEditWindow(context, windowVModel, windowVModel.windowLifeCycleOwner)
                // The same view model acts as the presenter's data source, its lifecycle owner and
                // its window callbacks.
                presenter.setWindowCallBacks(windowVModel)
                windowManager.addWindow(presenter, false)
            }
        }
    }

    override fun onNotification(what: Int, msg: Message?) {}
}
