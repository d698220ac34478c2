/*
 * Defines the closed set of events that the chat input area emits: sends, interrupts, attachment
 * actions, and changes in visibility, focus, text and keyboard state. Events with no payload are
 * singleton objects. Events that carry data are data classes holding text, flags, upload state or
 * click details, and handlers read those values from the event itself. A receiver can branch on
 * the event type and then use the payload without casting.
 */
package com.alrivik.chat.input

import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.input.multimodal.ClickEntry
import com.alrivik.chat.input.upload.UploadItemUiInfo
import com.alrivik.chat.qk_export.MoreInputType

/**
 * Because the class is sealed, every subtype is declared here, so a `when` over an event can be
 * exhaustive without an else branch. Data-class events with equal payloads compare equal.
 */
sealed class InputEvent {

    /**
     * 输入框回调:点击发送
     */
    data object Send: InputEvent()

    /**
     * 输入框回调:图片搜索
     */
    data class OnImageSugClick(val data: ImageSugData, val index:Int): InputEvent()

    /**
     * 输入框回调:点击发送文字
     */
    data class SendText(val text: CharSequence?): InputEvent()

    /**
     * 输入框回调:中断按钮
     */
    data object Interrupt:InputEvent()

    /**
     * 停止发送
     */
    data object StopSendProcessing: InputEvent()

    /**
     * 导入相册
     */
    data object ImportAlbum: InputEvent()

    /**
     * 拍照发送
     */
    data object CaptureImage: InputEvent()

    /**
     * 点击键盘按钮
     */
    data object OnKeyboardClick: InputEvent()



    /**
     * 输入框tab点击
     */
    data class InputFile(val input: MoreInputType, val clickEntry: ClickEntry): InputEvent()

    /**
     * 触发删除Attachment事件
     */
    data class RemoveInputFle(val data : UploadFileState):InputEvent()

    /**
     * 重试Attachment
     */
    data class RetryInputFleUpload(val data: UploadFileState):InputEvent()

    /**
     * 打开预览
     */
    data class OpenImagePreview(
        val file: UploadFileState,
        val uiInfoList: List<UploadItemUiInfo>
    ) : InputEvent()


    /**
     * 检查并隐藏底部
     */
    data object CheckAndHideBottom: InputEvent()

    /**
     * 点击输入栏
     */
    data object ClickInputBar: InputEvent()

    /**
     * 显示灵感入口
     */
    data class ShowInspirationEntry(val show:Boolean): InputEvent()

    /**
     * 显示语音输入入口
     */
    data class ShowVoiceInputEntry(val show:Boolean):InputEvent()

    /**
     * 文本框内容变化
     */
    data class OnInputTextChange(val text:String?):InputEvent()

    /**
     * 文本框焦点变化
     */
    data class OnTextFocusChange(val focus:Boolean):InputEvent()

    /**
     * 输入栏visible状态变化
     */
    data class OnInputLayerVisibleChange(val show:Boolean, val softInputKeep:Boolean):InputEvent()

    /**
     * 软键盘状态变化
     */
    data class OnSoftInputStateChange(val show: Boolean):InputEvent()

    /**
     * 显示语音输入弹窗
     */
    data class ShowVoiceDialog(val show: Boolean, val topMargin:Int): InputEvent()

    // webcore 键盘即将显示/隐藏
    data object OnWebCoreKeyboardWillShow: InputEvent()
    /**
     * Unlike OnSoftInputStateChange, which uses a Boolean, the show and hide cases are two
     * separate objects, so handlers match on type alone.
     */
    data object OnWebCoreKeyboardWillHide: InputEvent()

}
