/*
 * Follows one QuestionItem at a time as its PageCallback listener; bindQuestion moves the listener
 * between items, and unbindQuestion detaches and cancels the scope.
 */
package com.alrivik.feature.study.main.practice.vmodel

import com.alrivik.feature.study.main.practice.model.PageCallback
import com.alrivik.feature.study.main.practice.model.QuestionItem
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

class QuestionVModel : PageCallback {
    private val scope = MainScope()
    private var questionModel: QuestionItem? = null

    override fun onComplete() {
    }

    /**
     * Each call adds a listener. The listener is removed from the previous question first.
     */
    fun bindQuestion(questionModel: QuestionItem) {
        this.questionModel?.removeListener(this)
        this.questionModel = questionModel
        questionModel.addListener(this)
    }

    /**
     * Returns the bound item's id, or null before any bind.
     */
    fun getText() = questionModel?.id

    fun unbindQuestion() {
        // The reference is kept, so getText still returns the last id after unbinding.
        questionModel?.removeListener(this)
        scope.cancel()
    }

}
