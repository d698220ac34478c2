package app.taobao

import com.alibaba.fastjson.JSON
import com.alrivik.feature.clouddrive.RequestCallback
import com.alrivik.feature.operations.taobao.TBAACTipsCmsData
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import com.uc.base.net.unet.quick.Http

/**
 * The Taobao AAC task of the video player's tips bar, set up by the CMS entry
 * "cms_video_player_tb_aac_tips" (TBAACTipsCmsData). checkTask asks the task's render url whether
 * the task may be shown (TaobaoAacTaskCallback keeps the answer, data.can_show_pop, as ready);
 * while it is enabled and ready, getTipsData builds the tip from the CMS entry. A click on the tip
 * asks the command url for the command that opens the task (requestCommand).
 */
object TaobaoAacTaskManager {

    interface TaskCallback {
        fun onSuccess(command: String)
        fun onError(errorCode: Int, errorMsg: String?)
    }

    @Volatile
    private var requesting = false

    @Volatile
    private var ready = false

    @JvmStatic
    fun setRequesting(requesting: Boolean) {
        this.requesting = requesting
    }

    @JvmStatic
    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    private fun getCmsData(): TBAACTipsCmsData? {
        val multiData = TaobaoAacTipsProvider().invoke() ?: return null
        return multiData.getBizDataList()?.getOrNull(0) as? TBAACTipsCmsData
    }

    fun isHighPriority(): Boolean {
        return getCmsData()?.highPriority == true
    }

    fun getTipsData(): TipsData? {
        val cms = getCmsData() ?: return null
        if (!cms.enable || !ready) return null
        return TipsData().apply {
            text = cms.text
            img = cms.img
            url = cms.url
            bgLt = cms.bgLt
            bgRb = cms.bgRb
            dataFrom = TipsData.DATA_FROM_TB_AAC
        }
    }

    /** Asks the render url whether the task may be shown; one request at a time. */
    fun checkTask() {
        val cms = getCmsData() ?: return
        if (!cms.enable || cms.renderUrl.isEmpty() || requesting) return
        requesting = true
        Http.get(cms.renderUrl).enqueue(TaobaoAacTaskCallback())
    }

    /** Asks the command url for the task's command (data.command of the answer). */
    fun requestCommand(callback: TaskCallback) {
        val cms = getCmsData()
        if (cms == null || cms.commandUrl.isEmpty()) {
            callback.onError(-1, "no command url")
            return
        }
        Http.get(cms.commandUrl).enqueue(object : RequestCallback() {
            override fun onError(code: Int, msg: String?) {
                callback.onError(code, msg)
            }

            override fun onSuccess(body: String?) {
                val command = try {
                    JSON.parseObject(body)?.getJSONObject("data")?.getString("command")
                } catch (e: Exception) {
                    null
                }
                if (command.isNullOrEmpty()) {
                    callback.onError(-1, body)
                } else {
                    callback.onSuccess(command)
                }
            }
        })
    }
}
