package com.bririlin.kmp_ai_studio.image_editor.context

import app.widget.net.ContentLoader
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import com.bririlin.kmp_ai_studio.image_editor.render.RenderHandler
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import editor.config.EditorPanelConfig
import app.network2.WeakHolder
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class EditorSession(
    val history: EditHistory,
    val draft: DraftHandle,
    val panelConfig: EditorPanelConfig,
    val resourceManager: ASResourceManager,
    renderImpl: RenderDelegate,
    canvasBridge: ContentLoader
) {

    init {
        // Runs before any property initializer, so cached recommendations are dropped every time a
        // session is built.
        AsEditorDataProvider.instance.clearRecommendMemoryCache()
    }

    val renderHandler = RenderHandler(renderImpl)

    /**
     * Holds the canvas bridge weakly so the session does not keep it alive; reads may find it
     * gone.
     */
    val canvasHolder = WeakHolder(canvasBridge)

    val sessionState = EditEventCenter()

    /** The session's event center (= [sessionState]). */
    fun eventBus(): EditEventCenter = sessionState

    /** The session's draft handle (= [draft]). */
    fun draftHandler(): DraftHandle = draft

    /**
     * Images of this session that are already on this device: history images cached from the
     * network are added as they are synced, so they are not uploaded again.
     */
    val historyList: MutableList<String> = mutableListOf()

    /** The local image paths of this session (= [historyList]). */
    fun localImagePaths(): Collection<String?> = historyList

    private val ids: MutableSet<String> = mutableSetOf()
    /**
     * Exposes the live mutable set as read-only; later changes to ids show through.
     */
    val initialPersistentIds: Set<String>
        get() = ids

    private var temporaryKeys: Map<String, String> = emptyMap()

    private val stateLock = ReentrantLock()

    private val pendingList = ArrayList<Any>()

    private val cacheMap = LinkedHashMap<String, Any>()

    private val extraList = ArrayList<Any>()

    private var hubLabels: List<LabelInfo> = emptyList()
    fun getHubLabels(): List<LabelInfo> = hubLabels

    fun setHubLabels(labels: List<LabelInfo>) {
        hubLabels = labels
    }

    /** The image labels in the property form callers assign (= hubLabels; null clears them). */
    var labels: List<LabelInfo>?
        get() = hubLabels
        set(value) {
            hubLabels = value.orEmpty()
        }

    companion object {
        private val lock = ReentrantLock()
        @get:JvmName("currentInstance") var instance: EditorSession? = null
            private set

        /**
         * Writes under lock, so the lock in getInstance orders this assignment against reads.
         */
        internal fun setInstance(instance: EditorSession?) {
            lock.withLock { EditorSession.instance = instance }
        }

        /**
         * Returns null until setInstance is called or after it is cleared.
         */
        fun getInstance(): EditorSession? = lock.withLock { instance }

        /** The current session, in the call and property forms callers use (= getInstance()). */
        fun current(): EditorSession? = getInstance()

        /** Accessor form (EditorSession.accessor.getInstance()): the companion itself. */
        val accessor: Companion
            get() = this

        val current: EditorSession?
            @JvmName("currentSession") get() = getInstance()
    }
}
