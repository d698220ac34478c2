/*
 * Turns a creator response into CREATOR_TOPIC cards on the UI thread, writes them into the
 * presenter's adapter and reports the page to the listener.
 */
package app.callback2

import app.card.factory.CardType
import app.card.factory.ItemModel
import com.talvovex.xchannel.mvp.ListDataSource
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorData
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorResponse

class CreatorTopicsTask(
    private val response: AIStudioCreatorResponse<AIStudioCreatorData>,
    private val callback: CreatorTopicPresenter.CreatorRequestCallback,
    private val refresh: Boolean,
    private val loader: CreatorTopicPresenter,
    private val listener: ListDataSource.ListLoadCallback?
) : Runnable {
    override fun run() {
        val data = response.data
        // A null data object or a null or empty topic list counts as a failure, which ends in
        // EmptyResultRunnable.
        if (data == null || data.topicList.isNullOrEmpty()) {
            callback.onFailure(-1, "Empty response data")
            return
        }
        val modelList = ArrayList<ItemModel>()
        data.topicList?.forEach { topicData ->
            modelList.add(ItemModel(topicData.topicName, topicData).apply {
                setProgress(CardType.CREATOR_TOPIC)
            })
        }
        // Refresh replaces the adapter list; otherwise the page is appended after the existing
        // items.
        if (refresh) {
            loader.getAdapter().items = modelList
        } else {
            loader.getAdapter().items.addAll(modelList)
        }
        loader.getAdapter().refreshData()
        // The listener receives only this page, so for 4 topics the count is 4 even if the adapter
        // holds more.
        listener?.onLoaded(true, modelList, modelList.size)
    }
}
