/*
 * Fetches the creator topic list through ASCreatorModel and delivers the outcome on the UI thread.
 * requestData builds a CreatorRequestCallback holding the refresh flag, this presenter and the
 * listener. Success posts a CreatorTopicsTask that fills the adapter, and failure posts
 * EmptyResultRunnable for the listener.
 */
package app.callback2

import datasource.BaseDataSource
import com.talvovex.xchannel.mvp.ListDataSource
import com.bririlin.kmp_ai_studio.home.net.ASCreatorModel
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorData
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorResponse
import com.ucweb.common.util.thread.ThreadManager

/**
 * 请求创作者话题列表
 */
class CreatorTopicPresenter : BaseDataSource() {
    override fun requestData(refresh: Boolean, params: Map<String, Any>?, listener: ListDataSource.ListLoadCallback?) {
        ASCreatorModel.reqCreator(refresh, CreatorRequestCallback(refresh, this, listener))
    }

    class CreatorRequestCallback internal constructor(
        private val refresh: Boolean,
        private val presenter: CreatorTopicPresenter,
        private val listener: ListDataSource.ListLoadCallback?
    ) : RequestCallBack<AIStudioCreatorResponse<AIStudioCreatorData>> {
        override fun onSuccess(data: AIStudioCreatorResponse<AIStudioCreatorData>) {
            // The callback passes itself along so the task can fall back to onFailure when the
            // payload holds no topics.
            ThreadManager.runOnUiThread(CreatorTopicsTask(data, this, refresh, presenter, listener))
        }

        override fun onFailure(code: Int, error: String?) {
            ThreadManager.runOnUiThread(EmptyResultRunnable(listener))
        }
    }
}
