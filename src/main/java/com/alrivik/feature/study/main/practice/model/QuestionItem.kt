/*
 * Groups the pages of one question under an id made of "ques_" plus a generated task id, and
 * starts with the page passed to the constructor. Pages can be looked up by id, swapped in place,
 * committed together, and cleared on release. Release also calls onComplete on the PageCallback
 * listeners once and then drops them.
 */
package com.alrivik.feature.study.main.practice.model

import com.alrivik.feature.study.edit.task.PaperNodeTask

class QuestionItem(page: QuesPageModel) {
    val id: String
    val pages: MutableList<QuesPageModel> = ArrayList()
    private val listeners = QuestionListenerDispatcher()

    init {
        id = "ques_" + PaperNodeTask.generateTaskId()
        pages.add(page)
    }

    val lastPage: QuesPageModel?
        get() {
            if (pages.size > 0) return pages.last()
            return null
        }

    fun addListener(questionListener: PageCallback) {
        listeners.addListener(questionListener)
    }

    fun flushPages() {
        for (model in pages) {
            model.commitChange()
        }
    }

    fun findPage(id: String): QuesPageModel? {
        for (item in pages) {
            if (item.pageId == id) {
                return item
            }
        }
        return null
    }

    fun release() {
        for (quesPageModel in pages) {
            quesPageModel.clear()
        }
        listeners.onComplete()
        listeners.clearListeners()
    }

    fun removeListener(questionListener: PageCallback) {
        listeners.removeListener(questionListener)
    }

    /**
     * Inserting before removing keeps the new page at the old page's position; an unknown id
     * leaves the list unchanged.
     */
    fun replacePage(id: String, newPage: QuesPageModel) {
        val page = findPage(id)
        if (page != null) {
            val index = pages.indexOf(page)
            if (index >= 0) {
                pages.add(index, newPage)
                pages.remove(page)
                newPage.pageId
            }
        }
    }
}
