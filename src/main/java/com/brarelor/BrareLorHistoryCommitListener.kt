/*
 * Forwards the canvas history callbacks to the controller's editHistory. Edit marks are pushed or
 * purged, and local image keys are pushed. Generation commits are pushed with an Algorithm.Context
 * built from 60000L.
 */
package com.brarelor

import com.brarelor.canvas.OnHistoryCommitActionListener
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import kotlinx.coroutines.Deferred

class BrareLorHistoryCommitListener internal constructor(internal val controller: BrareLorMainViewController) :
    OnHistoryCommitActionListener {
    override fun addEditActionCommit(any: Any?) {
        controller.editHistory.pushMark(any)
    }

    override fun removeEditActions() {
        controller.editHistory.purgeMarks()
    }

    override fun addLocalCommit(imageKey: String) {
        controller.editHistory.pushImageKey(imageKey)
    }

    override fun addGenerateCommit(
        algorithm: Algorithm<out AlgorithmEditResult>,
        targetImage: Algorithm.InputImage?
    ): Deferred<ImageProcessTask> {
        // The generateJob Deferred is returned as it is, so the caller decides when to await the
        // ImageProcessTask.
        return controller.editHistory.pushGeneration(algorithm, targetImage, Algorithm.Context(60000L)).generateJob
    }
}
