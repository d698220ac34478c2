/*
 * Holds the list of instruction items and the bar's visibility as StateFlows, driven by events
 * that arrive from the web layer through setStateListener. At construction the list is loaded from
 * a JSON cache in SharedPrefs, keyed per business and account. It falls back to the agent
 * configuration when the cache is missing, empty or unreadable. Web events replace the list, patch
 * items by title, toggle visibility, or write and clear the cache. Indices emitted on
 * triggerChannel are throttled and sent back to the web layer as the matching item's raw JSON.
 */
package com.alrivik.chat.input.instruction

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import app.context2.AppContextHolder
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.ResType
import com.alrivik.chat.config.ResInfoParser
import com.alrivik.chat.web.FromWebMessage
import com.alrivik.chat.web.ToWebMessage
import com.alrivik.chat.web.WebMessageBridger
import com.alrivik.chat.web.ContentStateBinder
import com.alrivik.chat.web.optBooleanOrNull
import com.alrivik.chat.web.optStringOrNull
import app.delegate2.AccountDelegateHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.prefs2.SharedPrefs
import kotlinx.coroutines.flow.FlowCollector

class InstructionVModel(
    private val lifecycleOwner: LifecycleOwner,
    private val chatContext: ChatWindowContext,
    val scope: CoroutineScope,
    private val webMessageBridge: WebMessageBridger,
) : ContentStateBinder {

    /**
     * Declared above init because init reads it while loading the cached list; property
     * initializers and init blocks run in source order.
     */
    private val cacheKey = "ai_instruction"

    /**
     * 触发指令发送
     */
    val triggerChannel = MutableSharedFlow<Int>()

    private fun reportTrigger(index: Int) {
        // runCatching absorbs an out-of-range index, so a stale index sends nothing; a null list
        // or a null extra also sends nothing.
        runCatching {
            instructionsState.value?.get(index)?.extra?.also {
                webMessageBridge.sendMessage(ToWebMessage("instruction_trigger", it))
            }
        }
    }

    /**
     * Starts at construction time, so InstructionEventEmitter also drops any trigger in the first
     * 500 ms.
     */
    private var lastUpdateTime = System.currentTimeMillis()
    private val instructionsState : MutableStateFlow<List<InstructionStyle>?>
    val instructionsFlow : StateFlow<List<InstructionStyle>?>

    private val visibleState : MutableStateFlow<Boolean>
    val visibleFlow : StateFlow<Boolean>

    init {
        // Any failure while reading or parsing the cache yields null, and the agent config is used
        // instead. Array entries that are not objects are skipped.
        val cache = try {
            val key = buildCacheKey()
            val text = SharedPrefs.getStringIn(
                AppContextHolder.context,
                cacheKey,
                key,
                null,
            )
            text?.let { json ->
                mutableListOf<InstructionStyle>().also {
                    val array = JSONObject(json).optJSONArray("instruction_data")
                    if (array != null) {
                        for (i in 0 until array.length()) {
                            val item = array.optJSONObject(i) ?: continue
                            it.add(parseItem(item))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            null
        }
        // An empty cached list counts as no cache, so an empty instruction_data never hides the
        // configured defaults at startup.
        val instructions = if (cache.isNullOrEmpty()) {
            chatContext.agentConfig.instructionState.instructions?.asSequence()
                ?.map(InstructionJsonFiller())
                ?.toList()
        } else {
            cache
        }
        instructionsState = MutableStateFlow(instructions)
        instructionsFlow = instructionsState.asStateFlow()

        visibleState = MutableStateFlow(true)
        visibleFlow = visibleState.asStateFlow()
        // Registering with the bridge is what routes web events into setStateListener.
        webMessageBridge.addListener(this)
        initEvents()
    }

    private fun initEvents() {
        scope.launch {
            triggerChannel.collect(InstructionEventEmitter(this@InstructionVModel))
        }
    }

    private fun parseItem(json: JSONObject): InstructionStyle {
        return InstructionStyle()
            .apply {
                // title holds the instructionId, which instruction_update_data uses as the key for
                // matching items.
                title = json.optString("instructionId")
                subtitle = json.optString("text")
                description = json.optString("action")
                actionText = json.optString("value")
                primaryAction =
                    json.optStringOrNull("logo")?.let { url ->
                        ResInfoParser.parseResInfo(chatContext.biz, url, ResType.IMAGE)
                    }
                status = json.optString("status", InstructionStatus.NORMAL.str)
                // The raw JSON is kept so that reportTrigger can send it back unchanged.
                extra = json
                try {
                    // Items with identical JSON text get the same index.
                    index = json.toString().hashCode()
                } catch (e: Exception) {
                }
            }
    }

    private fun buildCacheKey(): String {
        // The uid is read on each call, so cache reads and writes follow whichever account is
        // current at that moment.
        return "${chatContext.biz.bizKey}_${AccountDelegateHolder.instance.delegate.uid}"
    }

    override fun setStateListener(stateResp: FromWebMessage) {
        when (stateResp.event) {
            "instruction_set_data" -> {
                // A present array replaces the list wholesale, even when it is empty; a payload
                // without the array leaves the list as it is.
                stateResp.data
                    ?.optJSONArray("instruction_data")
                    ?.let { array ->
                        val instructions = mutableListOf<InstructionStyle>()
                        for (i in 0 until array.length()) {
                            val item = array.optJSONObject(i) ?: continue
                            instructions.add(
                                parseItem(item)
                            )
                        }
                        instructionsState.value = instructions
                    }
                // The whole payload is stored, cache flag included, which matches the
                // instruction_data layout that init reads back.
                if (stateResp.data?.optBoolean("cache") == true) {
                    try {
                        stateResp.data?.let { json ->
                            SharedPrefs.putStringIn(
                                AppContextHolder.context,
                                cacheKey,
                                buildCacheKey(),
                                json.toString()
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            "instruction_change_status" -> {
                // Only a boolean visible field changes the flag; otherwise the event is ignored.
                stateResp.data?.let { json ->
                    json.optBooleanOrNull("visible")?.let { visible ->
                        visibleState.value = visible
                    }
                }
            }

            "instruction_update_data" -> {
                // Patches apply only to an existing list; with nothing loaded, the event is
                // dropped.
                if (instructionsState.value.isNullOrEmpty()) {
                    return
                }
                stateResp.data?.let { data ->
                    data.optJSONArray("instruction_data")?.let { array ->
                        val instructions = instructionsState.value!!.toMutableList()
                        var hasMutable = false
                        // Each incoming item replaces, in place, the first current item with the
                        // same title, and unknown titles are not appended. Example: current titles
                        // A, B, C with updates B2 (title B) and X gives A, B2, C. The search scans
                        // the unchanged state value, so positions stay valid while the copy is
                        // edited.
                        for (i in 0 until array.length()) {
                            val item = array.optJSONObject(i) ?: continue
                            val newItem = parseItem(item)
                            if (TextUtils.isEmpty(newItem.title)) {
                                continue
                            }
                            var index = -1
                            instructionsState.value?.forEachIndexed { currentIndex, instruction ->
                                if (index == -1 && newItem.title == instruction.title) {
                                    index = currentIndex
                                }
                            }
                            if (index != -1) {
                                instructions.removeAt(index)
                                instructions.add(index, newItem)
                                hasMutable = true
                            }
                        }
                        // The state is reassigned only when at least one item was replaced, so
                        // updates that match nothing emit nothing.
                        if (hasMutable) {
                            instructionsState.value = instructions
                        }
                    }
                }
            }

            "instruction_cache_data" -> {
                // Stores the payload for the next construction without changing the current list.
                try {
                    stateResp.data?.let {
                        SharedPrefs.putStringIn(
                            AppContextHolder.context,
                            cacheKey,
                            buildCacheKey(),
                            it.toString()
                        )
                    }
                } catch (e: Exception) {
                }
            }

            "instruction_clear_cache" -> {
                try {
                    // Removes only the entry for the current business and uid.
                    SharedPrefs.removeIn(
                        AppContextHolder.context,
                        cacheKey,
                        buildCacheKey()
                    )
                } catch (e: Exception) {
                }
            }

            else -> return
        }
    }

    fun isEmpty(): Boolean {
        return instructionsState.value.isNullOrEmpty()
    }

    private class InstructionEventEmitter(private val vModel: InstructionVModel) :
        FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            val nowTs = System.currentTimeMillis()
            // The test is strictly greater than 500 ms: with the last accepted trigger at 1000,
            // one at 1500 is dropped and one at 1501 is sent. Dropped triggers do not move the
            // timestamp.
            if (nowTs - vModel.lastUpdateTime > 500L) {
                vModel.lastUpdateTime = nowTs
                vModel.reportTrigger(value)
            }
        }
    }
}
