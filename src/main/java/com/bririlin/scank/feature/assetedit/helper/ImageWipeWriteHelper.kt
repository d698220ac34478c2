/*
 * Runs wipe-write requests for the items of the asset edit page whose store is set through
 * bindStore. tryExecuteWipeWrite works under a mutex. It turns each item that still lacks a wipe
 * result into a task, starting at the shown index, and queues the tasks into an unlimited channel
 * that it then closes. Six coroutines on a background scope drain that channel, and each task
 * dispatches loading or result actions back to the store. waitWipeWriteTasksFinished suspends on a
 * second channel, which is signalled once every consumer has joined, and shows a progress effect
 * while it waits. saveAssetWipeWriteChange separately stores the use_wipe_write flag in the
 * asset's ext JSON.
 */
package com.bririlin.scank.feature.assetedit.helper

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.handler.ModAssetInfoApi
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.assetedit.AssetEditPageEvent
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.AssetItemDataState
import com.bririlin.scank.feature.assetedit.ItemId
import com.bririlin.scank.feature.assetedit.UpdateItemWipeLoadingAction
import com.bririlin.scank.feature.assetedit.UpdateItemWipeResultAction
import com.bririlin.scank.request.Response
import dispatcher.AppDispatchers
import app.atomic.TraceConfig
import flag.TracedFlag
import jsonutil.parseToMap
import app.config2.toJsonString
import model.AssetInfo2
import kotlinx.serialization.json.JsonElement
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import app.provider.AssetRepository
import app.network2.UrlHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ImageWipeWriteHelper {
    private var store: Store<AssetEditState>? = null
    /**
     * Every store-dependent step returns early or skips its dispatch while this is null, and
     * onDestroy sets it back to null.
     */
    fun bindStore(store: Store<AssetEditState>?) {
        this.store = store
    }

    private val mutex by lazy { Mutex() }
    private val backgroundScope by lazy {
        // SupervisorJob keeps one failing consumer from cancelling the other consumers, and the
        // handler reports whatever they throw.
        CoroutineScope(SupervisorJob() + AppDispatchers + CoroutineExceptionHandler { _, throwable ->
            throwable.apply {
                ThrowableReporter.onThrowable(throwable)
                ErrorReporter.onMessageError(throwable.message, throwable)
            }
        })
    }

    // 所有任务执行完毕时为true
    private var isTaskFinish = TracedFlag(initValue = true, traceConfig = TraceConfig.DefaultTrace)
    /**
     * Starts true, a consumer sets it false when it takes a task, and tryExecuteWipeWrite sets it
     * true again after all consumers join.
     */
    private fun hasTasksFinished() = isTaskFinish.value

    // 生成完成通道
    private var waitTaskFinishChannel: Channel<Boolean>? = null

    // 消费者从通道获取任务
    private var wipeWriteTaskChannel: Channel<AsyncCallTask>? = null

    // 是否需要展示等待生成完成的loading
    private var loadingWaitFinish = TracedFlag(initValue = false, traceConfig = TraceConfig.DefaultTrace)

    // 转换成任务单元
    private fun convertWipeWriteTask(itemId: ItemId, state: AssetItemDataState, showOrigin: Boolean): AsyncCallTask? {
        // The item keeps separate edit states for the original image and the edited image, so the
        // check follows the image currently shown.
        val assetEditState = state.getShowEditState(showOrigin)
        // 已经处理过
        if (!assetEditState.wipeImagePath.isNullOrEmpty() || !assetEditState.wipeImageUrl.isNullOrEmpty()) {
            return null
        }
        // 已经在loading请求结果就不请求了
        if (state.showWipeWriteLoading) {
            return null
        }
        // 更新为启动状态
        store?.dispatch(UpdateItemWipeLoadingAction(itemId, true))
        return AsyncCallTask(itemId, state, showOrigin)
    }

    // 隐藏loading
    private fun dismissProgressLoading() {
        // This guard sends the dismiss effect only once per wait, and only if a wait had switched
        // the progress display on.
        if (loadingWaitFinish.value) {
            loadingWaitFinish.value = false
            store?.sendEffect(AssetEditPageEvent.DismissScheduleLoadingEvent)
        }
    }

    // 开启之后 每次尝试执行任务后会进行统计批量制作去壳结果loading展示数据
    private fun setLoadingWaitFinish() {
        loadingWaitFinish.value = true
        showProgressLoading()
    }

    // 展示进度loading
    private fun showProgressLoading() {
        if (!loadingWaitFinish.value) {
            return
        }
        // The count is rebuilt from the current store state each time rather than tracked
        // incrementally.
        val state = store?.state?.value ?: return
        // 统计完成数量给予展示
        val assetEditStates = state.itemIdList.map {
            state.itemStateMap[it]
        }
        if (assetEditStates.isEmpty()) {
            return
        }
        val total = assetEditStates.size
        var finishedCount = 0
        // Only items with a local wipeImagePath count as finished; missing entries and failed
        // items still add to the total. For example, 5 items with 2 paths give index=2, total=5.
        assetEditStates.forEach { data ->
            val assetEditState = data?.getShowEditState(state.showOriginImage) ?: return@forEach
            if (!assetEditState.wipeImagePath.isNullOrEmpty()) {
                ++finishedCount
            }
        }
        store?.sendEffect(AssetEditPageEvent.ShowWipeWriteLoadingEvent(index = finishedCount, total = total))
    }

    /**
     * 逐个控制任务发送执行, 靠前的需要优先进队列防阻塞
     */
    suspend fun tryExecuteWipeWrite(showItemIndex: Int, showItemAutoWipe: Boolean = false) {
        // Tasks carry the item states from this snapshot, not from later store updates.
        val state = store?.state?.value ?: return
        // 不需要去壳写入的图片不处理
        if (!state.useWipeWrite) return
        // The lock serializes runs: a second call waits until the previous consumers finish, then
        // replaces both channels.
        mutex.withLock {
            // 去壳生成完成的通道
            waitTaskFinishChannel = Channel(Channel.UNLIMITED)
            // 生成队列不限制
            wipeWriteTaskChannel = Channel(Channel.UNLIMITED)
            val states = state.itemIdList.map {
                state.itemStateMap[it]
            }
            val itemCount = states.size
            for (offset in 0 until itemCount) {
                // Rotates the order so the shown item is queued first. With 5 items and
                // showItemIndex 3 the order is 3,4,0,1,2. An empty list skips the loop, so the
                // modulo never divides by zero.
                val index = (offset + showItemIndex) % itemCount
                val itemId = state.itemIdList.getOrNull(index) ?: continue
                val itemState = states.getOrNull(index) ?: continue
                val task = convertWipeWriteTask(itemId, itemState, state.showOriginImage) ?: continue
                wipeWriteTaskChannel?.send(task)
                // In this mode only the first item that yields a task is queued, which is the
                // shown item or the next one after it that needs work.
                if (showItemAutoWipe) {
                    break
                }
            }
            // 发送完毕done
            wipeWriteTaskChannel?.close()
            // 消费者 处理生成
            val consumers = List(6) {
                backgroundScope.launch {
                    val wipeWriteTaskChannel = wipeWriteTaskChannel ?: return@launch
                    for (task in wipeWriteTaskChannel) {
                        // The flag goes false only when a task is actually taken, so a run with
                        // nothing queued leaves it true.
                        isTaskFinish.value = false
                        task.run()
                    }
                }
            }
            // 等待消费者完成
            consumers.forEach {
                it.join()
            }
            // The flag is set before the signal is sent, so a waiter that resumes sees the tasks
            // as finished.
            dismissProgressLoading()
            isTaskFinish.value = true
            waitTaskFinishChannel?.send(true)
            waitTaskFinishChannel?.close()
        }
    }

    // 等待所有写入任务完成
    suspend fun waitWipeWriteTasksFinished() {
        val store = store?.state?.value ?: return
        if (!store.useWipeWrite) return
        // Returns at once when no task is in progress, since no signal is pending.
        if (hasTasksFinished()) return
        // Enables the progress display and shows the current count right away; each finished task
        // refreshes it.
        setLoadingWaitFinish()
        try {
            // 等待生成完成
            val result = waitTaskFinishChannel?.receive()
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * With the store cleared, tasks that are still running dispatch nothing.
     */
    fun onDestroy() {
        store = null
        cancelAllReadyTask()
    }

    fun cancelAllReadyTask() {
        backgroundScope.launch {
            // Receives every queued task into a discarded list so the consumers find no more work;
            // tasks already running are not stopped.
            wipeWriteTaskChannel?.toList()
        }
    }

    private class AsyncCallTask(val itemId: ItemId, private val state: AssetItemDataState, private val showOrigin: Boolean) {
        suspend fun run() {
            val assetEditState = state.getShowEditState(showOrigin)
            val imagePath = assetEditState.imagePath
            val imageUrl = assetEditState.imageUrl
            // A null result means the request failed; otherwise first, second and third hold the
            // needs flag, the wipe URL and the wipe path.
            val result = AssetEditHelper.directRequestWipe(imagePath, imageUrl, showOrigin)
            if (result == null) {
                // 更新为加载失败
                withContext(Dispatchers.Main) {
                    store?.dispatch(UpdateItemWipeLoadingAction(itemId, false))
                }
                // 尝试更新loading
                showProgressLoading()
            } else {
                val wipePath = result.third
                val wipeUrl = result.second
                val needs = result.first
                // 更新数据
                withContext(Dispatchers.Main) {
                    store?.dispatch(UpdateItemWipeResultAction(itemId, wipePath, wipeUrl, needs))
                }
                // The index is looked up in the current state, so an item removed meanwhile gets
                // no image effect.
                val index = store?.state?.value?.itemIdList?.indexOf(itemId) ?: -1
                if (index != -1) {
                    // A cache id exists only when a local wipe path was returned.
                    val cid = wipePath?.let { AssetEditHelper.convertCacheId(it) }
                    store?.sendEffect(AssetEditPageEvent.ImageModifyEvent(index, cid, wipeUrl))
                }
                // 尝试更新loading
                showProgressLoading()
            }
        }
    }

    fun saveAssetWipeWriteChange(assetItem: AssetItem?, useWipeWrite: Boolean) {
        assetItem ?: return
        try {
            // 更新asset ext
            if (assetItem.ext.isNullOrEmpty()) {
                val queryItem = AssetRepository.getAssetItem(
                    fid = assetItem.fid ?: "",
                    localFid = assetItem.localFid)
                if (queryItem?.ext != null) {
                    assetItem.ext = queryItem.ext
                }
            }
            val extMap = if (assetItem.ext.isNullOrEmpty()) {
                mutableMapOf()
            } else {
                parseToMap(assetItem.ext!!).toMutableMap()
            }
            // Only this key is overwritten, and the other ext entries are kept.
            extMap["use_wipe_write"] = if (useWipeWrite) "1" else "0"
            val result = UrlHelper.decodeUrl(extMap.toJsonString())
            // Items with a server fid are modified remotely with a callback that ignores the
            // response, and other items update the local record only.
            if (!assetItem.fid.isNullOrEmpty()) {
                ModAssetInfoApi.modifyAssetInfo(mutableMapOf<String, Any>().apply {
                    set("fid", assetItem.fid.orEmpty())
                    set("ext", result)
                }, object : ValueCallback2<Response<JsonElement>?> {
                    override fun onReceiveValue(value: Response<JsonElement>?) {
                    }
                })
            } else {
                AssetRepository.updateTagState(fid = null, localFid = assetItem.localFid, uploadState = result)
            }
        } catch (e: Exception) {
            e.message
        }
    }
}
