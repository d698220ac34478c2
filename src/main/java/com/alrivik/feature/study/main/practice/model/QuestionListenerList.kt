/*
 * Forwards each onResult call to every registered QuesModelListener in insertion order, so many
 * listeners can be attached where one is expected.
 */
package com.alrivik.feature.study.main.practice.model

class QuestionListenerList : QuesModelListener {

    private val listeners = mutableListOf<QuesModelListener>()


    fun addListener(listener: QuesModelListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: QuesModelListener) {
        listeners.remove(listener)
    }

    override fun onResult(questionModel: QuestionItem) {
        for (listener in listeners) {
            listener.onResult(questionModel)
        }
    }
}
