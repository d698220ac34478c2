/*
 * Chooses a speech-recognition handler per request by matching the context's biz_id against a
 * comma-separated allow list read once from remote config. Both handlers are built lazily on first
 * use and then reused.
 */
package app.runnable

import app.cms.PelreTo
import app.voice.VoiceControlImpl
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.voice.NuiEventListener

/**
 * 选择正确的 asr 引擎
 */
 class AsrEngineSelector(
    private val callback: NuiEventListener,
    private val asrModelType: EvoVoiceSearchConfigHelper.AsrModelType
) {
    private val selfAsrHandler: app.voice.QuarkAsrModel by lazy {
        app.voice.QuarkAsrModel(
            callback,
            asrModelType
        )
    }
    private val defaultAsrHandler: VoiceControlImpl by lazy { app.voice.VoiceControlImpl() }

    private var bizIdList: List<String>? = null

    fun selectAsrEngine(context: Map<String, String>?): app.voice.VoiceControl {
        val bizId: String? = context?.get("biz_id")
        if (bizIdList == null) {
            val configValue = PelreTo.getString(
                "cms_chat_self_asr_biz_id_config",
                "quark-teacher,ai-chat,ai_camera"
            )
            bizIdList = configValue!!.split(",")
        }
        val bizIdList1: List<String?>? = bizIdList
        // With the default list, biz_id "ai-chat" selects the self-built handler; a null context
        // or an absent biz_id is never contained, so it gets the default handler.
        return if (bizIdList1 != null && bizIdList1.contains(bizId)) {
            // 当前业务使用自研语音
            selfAsrHandler
        } else {
            defaultAsrHandler
        }
    }

}
