package com.alrivik.chat.dialog

import android.view.View

interface IPopLayer {

    enum class PopGravity {

        // 居于锚标左边
        LEFT,

        // 居于锚标中点
        CENTER
    }

    /**
     * @param above 在锚标上方还是下方
     * @param gravity 气泡是在锚标中心还是左上角显示
     * @param margins 包含在水平方向和垂直方向的间距信息
     */
    fun show(anchorView: View, above: Boolean, gravity: PopGravity, margins: IntArray?)

    fun setPopView(popController: PopController)

    fun onPopViewDismissed(popController: PopController)

    fun getView(): View
}
