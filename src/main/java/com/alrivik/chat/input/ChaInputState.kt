package com.alrivik.chat.input

import com.alrivik.chat.InputBarContext

/**
 * 对话输入栏ui状态
 * */
data class ChaInputState(
    // 多模态输入ui状态
    val multimodalInput: MultiModalInputState,

    //显示输入法
    val showSoftInput: Boolean,
    //语音输入、表情、联想后点发送的文本
    var sendText: CharSequence?,
    //正在请求智能体
    var requesting: Boolean,
    //显示发送按钮，否则显示停止输出按钮
    var showSend: Boolean,
    //输入中or 输入完成
    val textInputState: TextInputState,
    //输入法开or关
    val imeState: Boolean,
    //~ 当前登录状态
    val needLogin:Boolean,
    val context:InputBarContext,
    val uploadPanel: UploadPanelState,
    val sendStatus : SendStatus,
    val webCoreTriggerSoftKeyboard :Boolean,
    // 输入框区域展开（输入法或文本焦点）
    val showInputWindow: Boolean = false,
    // 灵感入口关闭
    val hideInspiration: Boolean = false,
    val inspirationState: InspirationState = InspirationState.NONE,
    // 灵感面板展示中
    val showInspirationView: Boolean = false,
    val showTextSugResultPopView: Boolean = false,
    val showImageSugResultPopView: Boolean = false,
    val showImageSuggestionHintView: Boolean = false,
    val showCardPreview: Boolean = false,
    val isForceHideInputBarHint: Boolean = false,
    val isHideInputBarHint: Boolean = false,
)
