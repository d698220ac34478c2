/*
 * Adapts the algorithm callback into one Observable result. onData reports the task finish and its
 * costs, then turns the flat edge_points list into PointF pairs and pushes a single Optional to
 * the emitter; onError reports the error code and pushes an empty Optional. Every normal path
 * calls onNext once and then onComplete, so a subscriber gets one value per run. An empty Optional
 * means there is no usable result. An Optional holding an empty array means the algorithm ran but
 * every coordinate was zero or below.
 */
package com.alrivik.brivanix.alinnkit.image

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Pair
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.wama.WamaTaskRecordHelper
import com.alrivik.feature.wama.callback.ImageAlgoCallback
import io.reactivex.ObservableEmitter
import util.optional.Optional
import java.util.Arrays

/**
 * 将 Wama 提供的Callback接口转换为Observable
 */
internal class AlgoResultCallback(
    /** WamaTaskRecordHelper */
    val taskId: String,
    val imagePair: Pair<*, *>,
    val emitter: ObservableEmitter<Optional<Pair<Array<PointF?>, HashMap<String, String>>>>,
    beginTime: Long
) :
    ImageAlgoCallback {

    /**
     * The task finish is reported with procInfo before any parsing, so it is recorded even when
     * edge_points is absent or not a list.
     */
    override fun onData(module: String, data: Map<String, Any>, procInfo: MutableMap<String, String>) {
        WamaTaskRecordHelper.reportTaskFinish(module, taskId, true, 0L, procInfo, null, false)
        val bitmapInfo = imagePair.second as String
        var array: List<*>? = null
        var isNoEdge = true
        var pointList: Array<PointF?>? = null
        if (data.containsKey("edge_points") && data["edge_points"] is List<*>) {
            val additionalInfo = HashMap<String, String>()
            if (data.containsKey("cost")) {
                additionalInfo["cost"] = data["cost"].toString()
            }
            // Any exception while gathering stats is swallowed, such as imagePair.first not being
            // a Bitmap, so it never blocks the result emission below.
            try {
                array = data["edge_points"] as List<*>
                Arrays.toString(array.toTypedArray())
                System.currentTimeMillis()
                ImageAlgoUtils.mapToString(procInfo)
                procInfo["_image_h"] = (imagePair.first as Bitmap).height.toString()
                procInfo["_image_w"] = (imagePair.first as Bitmap).width.toString()

                StatAgent.onEvent(
                    null,
                    19999,
                    "walle_algo_costs",
                    null,
                    null,
                    null,
                    procInfo
                )
            } catch (ignored: Exception) {
            }
            // Scans until the first coordinate above zero. For [0.0, 0.0, 12.5, 3.0] the third
            // value clears isNoEdge, while input that is all zero keeps it true.
            if (array != null && array.size != 0) {
                for (i in array.indices) {
                    isNoEdge = if ((array[i] as Double).toFloat() > 0f) {
                        false
                    } else {
                        continue
                    }
                    break
                }
                if (isNoEdge) {
                    emitter.onNext(Optional.of(Pair(emptyArray<PointF?>(), additionalInfo)))
                } else {
                    // Values alternate x then y, and each is cast to Double, so [10.0, 20.0, 30.0,
                    // 40.0] yields two points, (10, 20) and (30, 40).
                    pointList = arrayOfNulls<PointF>(array.size / 2)
                    var i = 0
                    while (i < array.size) {
                        pointList[i / 2] =
                            PointF((array[i] as Double).toFloat(), (array[i + 1] as Double).toFloat())
                        i += 2
                    }
                    emitter.onNext(Optional.of(Pair(pointList, additionalInfo)))
                }
            } else {
                // An empty list gives an empty Optional rather than an empty point array.
                emitter.onNext(Optional.ofNullable(null))
            }

            val resultProps = mutableMapOf(
                "errorCode" to "0",
                "module" to module
            )
            StatAgent.onEvent(
                null,
                19999,
                "walle_algo_result",
                null,
                null,
                null,
                resultProps
            )

            emitter.onComplete()
        } else {
            emitter.onNext(Optional.ofNullable(null))
            emitter.onComplete()
        }
    }

    override fun onError(module: String, code: Int, msg: String) {
        WamaTaskRecordHelper.reportTaskFinish(module, taskId, false, 0L, null, msg, false)
        val resultProps = mutableMapOf("errorCode" to code.toString(), "module" to module)
        StatAgent.onEvent(
            null,
            19999,
            "walle_algo_result",
            null,
            null,
            null,
            resultProps
        )
        emitter.onNext(Optional.ofNullable(null))
        emitter.onComplete()
    }
}
