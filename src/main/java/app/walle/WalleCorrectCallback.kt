/*
 * Handles the result of the baizheng image algorithm and emits a single outcome to the Rx emitter.
 * That outcome is a copy of the source redrawn with a returned 3x3 matrix, the algorithm's output
 * image, or the source itself when neither works. Failures from the algorithm are reported, logged
 * and counted, yet still emit the source so the stream goes on. Whenever a new bitmap replaces the
 * source, the source is recycled before emitting.
 */
package app.walle

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.study.main.camera.CameraBitmapUtils
import com.alrivik.feature.study.main.util.StudyLog
import com.alrivik.feature.wama.WalleServiceProxy
import com.alrivik.feature.wama.WamaTaskRecordHelper
import com.alrivik.feature.wama.callback.ImageAlgoCallback
import io.reactivex.Emitter
import java.util.LinkedHashMap

class WalleCorrectCallback(
    private val taskId: String,
    private val sourceBitmap: Bitmap,
    private val callback: Emitter<Bitmap?>,
    private val extras: MutableMap<String, String?>?
) : ImageAlgoCallback {
    override fun onData(module: String, result: Map<String, Any>, cost: Map<String, String>?) {
        // The task is reported as successful before the result is checked, including the branch
        // that ends in an error.
        WamaTaskRecordHelper.reportTaskFinish("baizheng", taskId, true, 0, cost, null, false)
        val bitmap: Bitmap?
        //结果带变换矩阵时，按矩阵重绘原图。
        if (result.containsKey("matrix") && result.containsKey("w") && result.containsKey("h")) {
            val matrixList: List<Any?>? = result["matrix"] as List<Any?>?
            var matrix: FloatArray? = null
            if (matrixList != null) {
                val matrixFloatArray = FloatArray(matrixList.size)
                var allValidate = true
                // Ints, Floats and Doubles become floats; any other element, null included, drops
                // the whole matrix.
                for (i in matrixList.indices) {
                    val value1 = matrixList[i]
                    if (value1 is Int) {
                        matrixFloatArray[i] = value1.toFloat()
                    } else if (value1 is Float) {
                        matrixFloatArray[i] = value1
                    } else if (value1 is Double) {
                        matrixFloatArray[i] = value1.toFloat()
                    } else {
                        allValidate = false
                        break
                    }
                }
                matrix = if (allValidate) matrixFloatArray else null
            }
            val width = result["w"] as Int
            val height = result["h"] as Int
            var newBitmap: Bitmap? = null
            // Matrix.setValues needs nine values, so a list of six, for example, falls back to
            // emitting the source unchanged. A positive w and h set the size of the new ARGB_8888
            // canvas.
            if (width > 0 && height > 0 && matrix != null && matrix.size == 9) {
                val canvasMatrix = Matrix()
                canvasMatrix.setValues(matrix)
                newBitmap = CameraBitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas2 = Canvas(newBitmap)
                canvas2.drawBitmap(sourceBitmap, canvasMatrix, null)
            }
            if (newBitmap != null) {
                sourceBitmap.recycle()
                callback.onNext(newBitmap)
                callback.onComplete()
            } else {
                callback.onNext(sourceBitmap)
                callback.onComplete()
            }
            return;
        } else if (result.containsKey("output_image")) {
            StatAgent.t(
                null, 19999, "walle_algo_costs",
                null, null, null,
                cost
            )
            bitmap =
                WalleServiceProxy.getInstance().getBitmapFromMNNCVImage(result, "output_image")
            // The source is recycled only when a distinct bitmap came back. A null conversion
            // emits the untouched source.
            if (bitmap != null && bitmap != sourceBitmap) {
                sourceBitmap.recycle()
            }
            if (result.containsKey("cost")) {
                // The cost is written into the caller's extras map, the only result data that
                // leaves this callback besides the bitmap.
                extras?.put("cost", result["cost"].toString())
            }
            callback.onNext(bitmap ?: sourceBitmap)
            callback.onComplete()
        } else {
            // A result with neither a matrix nor output_image yields null rather than the source
            // bitmap.
            // RxJava 2 emitters turn a null onNext into this error.
            callback.onError(NullPointerException("onNext called with null."))
            callback.onComplete()
        }

    }

    override fun onError(module: String, code: Int, msg: String?) {
        WamaTaskRecordHelper.reportTaskFinish("baizheng", taskId, false, 0, null, msg, false)
        StudyLog.logError(
            "WalleCorrectNode",
            "Walle Connect error code $code  error msg : $msg"
        )
        val map: MutableMap<String, String> = LinkedHashMap()
        map["errorCode"] = code.toString()
        map["module"] = module
        // Besides the task report and the log, the error code and module go to StatAgent as
        // walle_algo_result.
        StatAgent.t(
            null, 19999, "walle_algo_result",
            null, null, null, map
        )
        // The source is emitted as it is, so a failed correction still yields an image downstream.
        callback.onNext(sourceBitmap)
        callback.onComplete()
    }
}
