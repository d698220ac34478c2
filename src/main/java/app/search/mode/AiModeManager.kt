/*
 * Holds the currently selected AI search model and forwards selection and model-change events to
 * registered listeners. Both listener lists are copy-on-write, so each dispatch iterates a
 * snapshot, and a listener may register during a callback without breaking the loop.
 */
package app.search.mode

import com.alrivik.feature.searchpage.cms.AiSearchModelConfig
import com.alrivik.feature.searchpage.model.MultiModeEntry
import java.util.concurrent.CopyOnWriteArrayList

/**
 * AI 模型配置缓存
 *
 */
object AiModeManager {
    private val modeListeners = CopyOnWriteArrayList<ModeListener>()
    private val switchListeners = CopyOnWriteArrayList<ModelChangeListener>()

    /**
     * 添加模式选中监听器
     */
    fun addModeListener(listener: ModeListener) {
        if (modeListeners.contains(listener)) return
        modeListeners.add(listener)
    }

    /**
     * 添加模型切换监听器
     */
    fun addSwitchListener(listener: ModelChangeListener) {
        if (switchListeners.contains(listener)) return
        switchListeners.add(listener)
    }

    /**
     * 通知监听器模式切换
     */
    fun notifySwitchListeners() {
        switchListeners.forEach { listener ->
            listener?.onModelChanged()
        }
    }

    /**
     * 模式选中后，分发给所有监听方
     */
    fun dispatchModeSelected(modeItem: AiSearchModelConfig.AiModelItem, isSelect: Boolean, entry: MultiModeEntry) {
        // currentItem is updated before the listeners run, so they read the new state. Deselecting
        // any item clears it, even an item other than the current one.
        if(isSelect) {
            currentItem = modeItem
        } else {
            currentItem = null
        }
        modeListeners.forEach { listener ->
            listener.onModeSelected(modeItem, isSelect, entry)
        }
    }

    private var currentItem: AiSearchModelConfig.AiModelItem? = null

    fun getCurrentItem() = currentItem

    /** The picked model, as the multi-mode bar asks for it (= getCurrentItem). */
    fun getSelectedModel() = currentItem

}
