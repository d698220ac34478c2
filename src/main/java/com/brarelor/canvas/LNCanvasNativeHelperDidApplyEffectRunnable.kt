/*
 * Applies a list of effect nodes through the helper's invokeNative, then gives a draw step to
 * ThreadManager.r. The node paths are compared, in order, with the paths of the helper's oldNodes
 * to decide whether the draw step repeats drawing. The new list is stored as oldNodes afterwards,
 * so the next run compares against this one. Two Ref holders carry the draw flag and the start
 * time into the draw step.
 */
package com.brarelor.canvas

import callback.BooleanCallback
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager
import kotlin.jvm.internal.Ref
import image.result.AsResult

/**
 * Applies the effect node list to the native composer, pushes each node's intensities, reports
 * success only when every native call succeeded, then posts the redraw step with thread type 2.
 */
class LNCanvasNativeHelperDidApplyEffectRunnable(
    private val nodes: List<EffectNode>,
    private val helper: LNCanvasNativeHelper,
    private val resultCallback: ((AsResult<String>) -> Unit)?
) : Runnable {
    override fun run() {
        val paths = ArrayList<String>()
        val oldPathList = ArrayList<String>()
        for (node in nodes) {
            paths.add(node.path)
        }
        // 过滤掉没有变化的情况
        if (helper.oldNodes != null) {
            val oldNodes = helper.oldNodes
            if (!oldNodes.isNullOrEmpty()) {
                for (node in oldNodes) {
                    oldPathList.add(node.path)
                }
            }
        }

        val shouldDraw = Ref.BooleanRef()
        shouldDraw.element = true
        // contentEquals compares in order, so [a, b] against [b, a] counts as a change. No nodes
        // now and none before give two empty arrays, which count as unchanged.
        if (paths.toTypedArray().contentEquals(oldPathList.toTypedArray())) {
            shouldDraw.element = false
        }
        // end 过滤

        var ret: Boolean = false
        // do apply effect
        val startTime = Ref.LongRef()
        startTime.element = System.currentTimeMillis()
        // The cast throws if invokeNative returns null or anything other than a Boolean.
        ret = helper.invokeNative("setComposeNodes", paths.toTypedArray()) as Boolean
        ULog.i(
            helper.TAG,
            "setComposeNodes nodes ${paths.joinToString()} result: $ret const ${System.currentTimeMillis() - startTime.element}"
        )
        for (node in nodes) {
            node.intensityList?.let { intensityList ->
                if (intensityList.isNotEmpty()) {
                    for (intensity in intensityList) {
                        intensity.key?.let {
                            // Keys are trimmed in place on the node itself, so the list stored as
                            // oldNodes keeps the trimmed keys.
                            intensity.key = it.trim()
                        }
                        // `and` does not short-circuit, so every intensity is still sent after a
                        // failure. Values above 1.0 are taken as percentages: 50 is sent as 0.5,
                        // while 1.0 or 0.8 are sent unchanged.
                        ret = ret and (helper.invokeNative(
                            "updateComposerNodeIntensity",
                            node.path,
                            intensity.key,
                            if (intensity.intensity > 1.0f) (intensity.intensity / 100.0f) else intensity.intensity
                        ) as Boolean)
                        ULog.i(helper.TAG, "updateComposerNodeIntensity path ${node.path} key ${intensity.key} intensity ${intensity.intensity} result ${ret}")
                    }
                }
            }
        }
        // save old nodes
        helper.oldNodes = nodes
        ULog.i(
            helper.TAG,
            "setComposeNodes updateComposerNodeIntensity nodes ${paths.joinToString()} result: $ret const ${System.currentTimeMillis() - startTime.element} resultCallback $resultCallback"
        )
        // `ret` is false if any of the native calls above failed.
        resultCallback?.invoke(
            if (ret) {
                AsResult.success("")
            } else {
                AsResult.failure("")
            }
        )

        // shouldDraw and startTime are passed as Ref holders, so the draw step reads and
        // overwrites the same values this method set.
        ThreadManager.r(2, LNCanvasNativeHelperDidApplyEffectLambda6Runnable(shouldDraw, startTime, helper))
    }
}
