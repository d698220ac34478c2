/*
 * Turns two chat input-bar functions into side effects. A camera tap is logged as a click and
 * becomes an openStudyCameraPage message to the web page. An input-mode change is saved as a
 * global setting. The window context supplies the page name, biz tag, event bus and settings biz.
 */
package app.chat.study

import app.bridge4.EventDispatcher
import app.delegate2.StatDelegateHolder
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.supplier.ChatSettingsRepository
import chatstat.ChatStatParams
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.delegate.ChatFunction
import com.alrivik.chat.delegate.DisplayMode
import com.alrivik.chat.web.ToWebMessage
import org.json.JSONObject

/**
 * 聊天输入区（InputBar）相关功能处理 delegate。
 *
 * 负责：
 * - 拦截"相机"图标点击，通知 Web 打开学习模式拍照页面（INPUT_BAR_CAMERA）
 * - 记录输入方式变化（键盘/语音）并保存（INPUT_TYPE_CHANGE）
 *
 * [isSupported] 决定当前 [ChatFunction] 是否由本 delegate 接管。
 * [handle] 执行对应的业务逻辑。
 * [getDisplayMode] 对 INPUT_BAR_CAMERA 强制显示，其它按自动判断处理。
 */
class ChatInputFunctionDelegate(context: ChatWindowContext) : ChatFunctionDelegate {

    private val context: ChatWindowContext = context
    /**
     * Created once per delegate from context.biz; handle writes the input mode through it.
     */
    private val inputStateStore = ChatSettingsRepository(context.biz)

    /** 声明本 delegate 支持相机与输入方式变化两种功能 */
    override fun isSupported(function: ChatFunction): Boolean {
        return function == ChatFunction.INPUT_BAR_CAMERA || function == ChatFunction.INPUT_TYPE_CHANGE
    }

    /** 相机：发埋点 + 通知 Web 打开学习拍照页；输入方式：仅保存状态 */
    override fun handle(function: ChatFunction, vModel: Any, data: Map<String?, Any?>?) {
        if (function == ChatFunction.INPUT_BAR_CAMERA) {
            // The click is logged before the web message is sent. Its spm is the four pieces
            // joined with dots, and only the biz tag varies.
            val statEvent = StatEvent.ofCategory(
                this.context.pageName,
                "input_camera_click",
                SpmUtils.joinWithDots("a2s0k", context.bizTag, "input_frame", "camera_button"),
                "quark_chat"
            )
            val statParams = ChatStatParams.build(this.context, null)
            // The next statement requires context.eventBus to be an EventDispatcher, because
            // Kotlin's as throws ClassCastException otherwise.
            StatDelegateHolder.instance.delegate.click(statEvent, statParams)
            (this.context.eventBus as EventDispatcher).webBridge.sendMessage(
                ToWebMessage("openStudyCameraPage", JSONObject())
            )
        } else if (function == ChatFunction.INPUT_TYPE_CHANGE) {
            val input = data?.get("state")
            // A null map, a missing key, a non-String value or an empty string leaves the saved
            // mode unchanged.
            if (input is String && input.isNotEmpty()) {
                // keyboard is stored as NORMAL and voice as VOICE; any other string writes
                // nothing.
                if (input == "keyboard") {
                    inputStateStore.putGlobalString("sp_key_input_state", "NORMAL")
                } else if (input == "voice") {
                    inputStateStore.putGlobalString("sp_key_input_state", "VOICE")
                }
            }
        }
    }

    /** INPUT_BAR_CAMERA 强制显示相机入口，其他功能走默认策略 */
    override fun getDisplayMode(function: ChatFunction): DisplayMode {
        return if (function == ChatFunction.INPUT_BAR_CAMERA) {
            DisplayMode.FORCE_DISPLAY
        } else {
            DisplayMode.AUTO
        }
    }
}
