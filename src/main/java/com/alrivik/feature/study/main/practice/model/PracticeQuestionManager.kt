/*
 * Holds the questions of one practice session, with their number capped by context.itemId, and
 * notifies QuesModelListeners as each one is added. Pages are built here so that they all share
 * one task manager, which runs at most four tasks at once, and one RequestCache result repository.
 * buildRequestJson gathers every eligible page of every question into a single request body.
 * release clears pending tasks before it releases each question.
 */
package com.alrivik.feature.study.main.practice.model

import resultcache.RequestCache
import com.alrivik.feature.study.edit.task.PaperTaskManager
import org.json.JSONArray
import org.json.JSONObject
import app.practice.ListItemState
import camera.question.PageSource
import app.remover.RemoverResultRepository
import app.walle.IndexedParamHolder

class PracticeQuestionManager(val context: ListItemState) {
    private val questions = mutableListOf<QuestionItem>()
    private val listenerRegistry = QuestionListenerList()
    private val pageCache: RemoverResultRepository = RequestCache()
    private val taskManager: PaperTaskManager<IndexedParamHolder?>

    init {
        val builder = PaperTaskManager.Builder2<IndexedParamHolder?>()
        builder.setMaxConcurrency(4)
        taskManager = builder.build()
    }

    fun addListener(listener: QuesModelListener) {
        listenerRegistry.addListener(listener)
    }

    fun addQuestion(questionModel: QuestionItem): Boolean {
        // Once the count reaches context.itemId, the question is rejected and listeners are not
        // told; with an itemId of 0 or less, every add fails.
        if (questions.size >= context.itemId) return false
        questions.add(questionModel)
        listenerRegistry.onResult(questionModel)
        return true
    }

    /**
     * With no model, a fresh page gets the shared task manager and cache and has the context
     * applied; otherwise the given model is passed to cloneWithExpect with the new source instead
     * of being built from scratch.
     */
    fun buildPage(pageSource: PageSource, model: QuesPageModel?): QuesPageModel {
        if (model == null) {
            val model1 = QuesPageModel(pageSource, taskManager, pageCache)
            model1.applyContext(context)
            return model1
        }
        return model.cloneWithExpect(pageSource, taskManager, pageCache)
    }

    fun buildRequestJson(): JSONObject? {
        val json = JSONObject()
        val paramList = JSONArray()
        val imgListParam = JSONArray()
        val rotationList2 = JSONArray()
        val imgList = JSONArray()
        // Fills four parallel arrays with one entry per page, in question order and then page
        // order. A page that lacks image info, a non-blank result type, a crop rect or that rect's
        // rect is skipped in all four arrays, so their indexes stay aligned. For example, three
        // pages where the second has no crop rect give arrays of length two.
        for (question in questions) {
            for (quesPage in question.pages) {
                val resultInfo = quesPage.currentImageInfo ?: continue
                val filterType = resultInfo.resultType
                if (filterType.isNullOrBlank()) continue
                val info = quesPage.getCropRect() ?: continue
                val rect = info.rect ?: continue
                val boxItem = JSONArray()
                val posRect = JSONArray()
                posRect.put(rect.left)
                posRect.put(rect.top)
                posRect.put(rect.right)
                posRect.put(rect.bottom)
                // Each box is nested one level deeper, so boxes reads [[[left, top, right,
                // bottom]], ...].
                boxItem.put(posRect)
                imgListParam.put(boxItem)

                paramList.put(filterType)
                rotationList2.put(info.predictRotation)
                imgList.put(info.rotation)
            }
        }
        // Returns null rather than an empty body when no page qualified.
        if (paramList.length() == 0) return null
        json.put("predict_rotation", rotationList2)
        json.put("rotation", imgList)
        // The imgList key carries the result types, not image data.
        json.put("imgList", paramList)
        json.put("boxes", imgListParam)
        return json
    }

    val lastQuestion: QuestionItem?
        get() {
            if (questions.size > 0) return questions.last()
            return null
        }

    fun findQuestion(id: String): QuestionItem? {
        for (item in questions) {
            if (item.id == id) return item
        }
        return null
    }

    val questionCount: Int
        get() = questions.size

    fun release() {
        taskManager.clearAll()
        for (question in questions) {
            question.release()
        }
    }

    fun removeListener(listener: QuesModelListener) {
        listenerRegistry.removeListener(listener)
    }
}
