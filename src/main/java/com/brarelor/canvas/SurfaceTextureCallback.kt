package com.brarelor.canvas

/**
 * Canvas view callbacks. The onHumanMaskState values 1 and 2 equal the MaskType Human and MainBody
 * values.
 */
interface SurfaceTextureCallback {
    //SurfaceTexture 创建成功
    fun onSurfaceTextureReady()

    //渲染布局变化
    fun onCanvasViewDidUpdate(dirty: Boolean)

    /**
     * 图像中存在蒙层为可有效操作区域
     * @param state 1 为人像蒙版，2为主体蒙版
     */
    fun onHumanMaskState(state: Int)

    //触发点击事件
    fun onCanvasViewClick()

    //触摸事件
    fun onCanvasViewTouchBeg()

    //长按事件
    fun onCanvasLongPress()

    //长按抬起
    fun onCanvasLongPressUp()

    //用户动作处理
    fun onUserAction(json: String)
}
