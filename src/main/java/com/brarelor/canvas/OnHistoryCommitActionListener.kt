/*
 * Declares callbacks that record edits, generation requests and local images as history commits.
 */
package com.brarelor.canvas

import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult

import kotlinx.coroutines.Deferred

/**
 * 历史记录变化监听
 */
public interface OnHistoryCommitActionListener {
    fun addEditActionCommit(actionArgs: Any?)

    /**
     * Returns a Deferred that the caller awaits for the resulting ImageProcessTask.
     */
    fun addGenerateCommit(generate: Algorithm<out AlgorithmEditResult>, inputImage: Algorithm.InputImage?): Deferred<ImageProcessTask>

    fun addLocalCommit(imageKey: String)

    fun removeEditActions()
}
