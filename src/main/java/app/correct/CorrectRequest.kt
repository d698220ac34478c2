/*
 * Uploads a homework photo for grading and turns the server's reply into results posted on
 * resultHolder. requestCorrect builds one Rx chain on a background executor: compress the image to
 * a temporary JPEG, read and delete it, post the bytes as a multipart form, then parse the reply
 * JSON. Each stage writes its timing or size into the shared dimensions map. The chain ends in
 * onSuccess or onError, which both send a stat event and close a trace span that carries that map.
 * setTab and setConfirmTimestamp feed the reports and the derived cost fields, so they belong
 * before a request.
 */
package app.correct

import android.graphics.Point
import android.graphics.Rect
import android.text.TextUtils
import cms.CmsUtil
import app.fileio2.FileUtils2
import app.file2.FileUtils3
import app.hash.HexDigest
import app.logging2.UcLogger
import rx.schedulers.SchedulerProvider
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.trace3.StudyTopicTrace
import urlsign.UrlSigner
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.quick.Http
import com.uc.base.net.unet.upload.MultipartBody
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.PathConfig
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectItemViewState
import com.alrivik.brivanix.utils.ProImageUtils
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import org.json.JSONArray
import org.json.JSONObject
import study.correct.coordinate.CorrectResultCoordinate
import java.io.File
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class CorrectRequest(private val sessionId: String) {

    /**
     * Set from data.diagnosis_id on a successful parse; optString makes it an empty string when
     * the key is absent, and reports send an empty string while it is still null.
     */
    var diagnosisId: String? = null
        private set
    /**
     * Zero after a fresh request and incremented by each retry, so one fresh call and two retries
     * leave 2; reported as retry_state and copied into the result data.
     */
    private var retryCount = 0
    /**
     * Stays 0 until setConfirmTimestamp is called, in which case the derived "since confirm" costs
     * equal the current epoch millis.
     */
    private var confirmTimestamp: Long = 0

    private var correctImageId: String? = null

    /**
     * Holds the whole chain of the latest requestCorrect call, while currentRequest holds only its
     * network call, which cancelRequest reaches.
     */
    private var disposable: Disposable? = null
    private var currentRequest: HttpRequest? = null

    val resultHolder = FilterViewModel()

    private var tabType: String? = null

    private var subTab: String? = null

    /**
     * Concurrent because setTab writes from the caller's thread while the chain writes from the
     * executor; keys are never cleared, so a value from an earlier request stays until the same
     * stage overwrites it.
     */
    private var dimensions: MutableMap<String, String> = ConcurrentHashMap()

    /**
     * Disposing the previous chain first means only the newest call delivers to onSuccess or
     * onError; with no observeOn, map and both callbacks run on the executor thread, and any
     * exception from a stage ends in onError.
     */
    fun requestCorrect(imgPath: String, retry: Boolean) {
        if (retry) {
            retryCount++
        } else {
            retryCount = 0
        }
        val start = System.currentTimeMillis()
        disposable?.dispose()
        disposable = Flowable.fromCallable { compressImage(imgPath) }
            .flatMap { file -> Flowable.fromCallable<ByteArray> { readImageBytes(file) } }
            .flatMap { uploadImage(it) }
            .subscribeOn(SchedulerProvider.from(ThreadManager.getExecutor()), true)
            .map { parseCorrectResponse(start, it) }
            .subscribe({ res ->
                onSuccess(res)
            }, { error ->
                onError(error)
            })
    }

    fun setConfirmTimestamp(timestamp: Long) {
        confirmTimestamp = timestamp
    }

    /**
     * The parsed results were already posted inside parseCorrectResponse, so only the reporting
     * remains here.
     */
    private fun onSuccess(res: JSONObject) {
        reportResult(true)
        reportTrace()
    }

    /**
     * subTab is also stored as dim_0 and later picks the trace name in reportTrace.
     */
    fun setTab(tab: String, subTab: String) {
        tabType = tab
        this.subTab = subTab
        dimensions["dim_0"] = subTab
    }

    /**
     * Cancels only the HTTP call in currentRequest and leaves disposable as it is.
     */
    fun cancelRequest() {
        currentRequest?.cancel()
        currentRequest = null
    }

    /**
     * Runs synchronously inside the chain's flatMap, blocking on execute, and yields either a
     * single body string or an error Flowable that routes to onError.
     */
    private fun uploadImage(bytes: ByteArray): Flowable<String> {
        currentRequest?.cancel()
        val startUploadTime = System.currentTimeMillis()
        // The endpoint comes from CMS config, with the literal as a fallback, and is then signed.
        val baseUrl = CmsUtil.getString(
            "cms_study_client_correct_url",
            "https://api.example/api/client/homework/diagnosis/bytes?uc_param_str=utkp"
        )
        val url = UrlSigner.sign(baseUrl, false, false)
        // A fresh random id per upload, sent both as the image part's file name and as the
        // correct_image_id field.
        correctImageId = HexDigest.sha1(UUID.randomUUID().toString() + "-" + System.currentTimeMillis())
        val networkRequest = Http.post(
            url,
            MultipartBody.Builder()
                .addPart(
                    MultipartBody.Part.createFormData("image_file", correctImageId, bytes)
                )
                .addFormDataPart("correct_image_id", correctImageId!!)
                .addFormDataPart("version", "v2")
                .addFormDataPart("correct_trace_id", sessionId)
                .build()
        ).build()
        currentRequest = networkRequest
        val response = networkRequest.execute()
        val uploadCost = System.currentTimeMillis() - startUploadTime
        // indavg_2 is the upload time, measured up to the point where execute returns.
        dimensions["indavg_2"] = uploadCost.toString()
        // A non-success status marks dim_1 as failed before the error reaches onError, which sets
        // it again.
        if (!response.isSuccessful) {
            dimensions["dim_1"] = "1"
            return Flowable.error(Exception("response not successful"))
        }
        val readResponseBodyStartTime = System.currentTimeMillis()
        // This header decides whether the body is a binary frame list or plain text.
        val contentType = response.headers().find("quark-ret-type")?.value
        val resBody = if (TextUtils.equals("FileAndJson", contentType)) {
            val result = mutableMapOf<String, Any>()
            // Example frame bytes 1,0,0,0,0,5 followed by five bytes: type 1 stores those five
            // bytes as the json string and moves cursor to 11. The format byte is read but not
            // used, a later entry of the same type overwrites an earlier one, and a length running
            // past the end makes copyOfRange throw, which fails the chain.
            response.data().run {
                var cursor = 0
                while (cursor < size) {
                    val type = this[cursor++]
                    val format = this[cursor++]
                    // each entry: type byte, format byte, 4-byte length, then the payload
                    val len = ByteBuffer.wrap(
                        copyOfRange(
                            cursor, cursor + 4
                        )
                    ).int
                    cursor += 4
                    val content = copyOfRange(cursor, cursor + len)
                    cursor += content.size
                    when (type.toInt()) {
                        1 -> {
                            result["json"] = String(content)
                        }
                        2 -> {
                            result["file"] = content
                        }
                        else -> {
                            UcLogger.log("CorrectRequest", "Unknown type identifier: $type")
                        }
                    }
                }
            }.apply {
                // records the size of the returned image
                try {
                    // Writes the returned image entry to a scratch file only to measure its size
                    // as indavg_5, then deletes it; any failure here is logged and does not stop
                    // the request.
                    val tmpDir = File(PathConfig.getMainDirectoryPath(), "homework_compress_tmp")
                    if (!tmpDir.exists()) {
                        tmpDir.mkdirs()
                    }
                    val outputFile = File(tmpDir, "tmp.jpg")
                    FileUtils3.writeBytes(outputFile, result["file"] as? ByteArray, false)
                    val fileSize = outputFile.length()
                    dimensions["indavg_5"] = fileSize.toString()
                    outputFile.delete()
                } catch (e: Exception) {
                    UcLogger.info("CorrectRequest", "statBaizhengImgSize error", e)
                }
            }.let {
                // The frame path yields the json entry, or null if no type 1 entry came, which the
                // empty check below turns into an error.
                result["json"] as? String
            }
        } else {
            response.string()
        }
        // indavg_7 covers reading the body, including the frame parsing and the size measurement.
        val readResponseBodyCost = System.currentTimeMillis() - readResponseBodyStartTime
        dimensions["indavg_7"] = readResponseBodyCost.toString()
        return if (resBody.isNullOrEmpty()) {
            dimensions["dim_1"] = "1"
            Flowable.error(Exception("response is empty"))
        } else {
            Flowable.just(resBody)
        }
    }

    /**
     * The finally block deletes the compressed file whether or not the read succeeds, so no
     * temporary JPEG remains after this stage; indavg_1 records the read time.
     */
    private fun readImageBytes(file: File): ByteArray {
        val start = System.currentTimeMillis()
        val bytes = try {
            FileUtils2.readBytes(file)
        } finally {
            file.delete()
        }
        val cost = System.currentTimeMillis() - start
        dimensions["indavg_1"] = cost.toString()
        return bytes
    }

    /**
     * A random SHA-1 file name keeps overlapping requests from writing the same path; indavg_6 is
     * the compression time and indavg_0 the size of the compressed file.
     */
    private fun compressImage(imgPath: String): File {
        val start = System.currentTimeMillis()
        val tmpDir = File(PathConfig.getMainDirectoryPath(), "homework_compress")
        if (!tmpDir.exists()) {
            tmpDir.mkdirs()
        }
        val fileName = HexDigest.sha1(UUID.randomUUID().toString() + System.currentTimeMillis())
        val outPath = File(tmpDir, "$fileName.jpg").absolutePath
        val outputFile = ProImageUtils.compressBitmapToFile(imgPath, outPath, 0.4f)
        val cost = System.currentTimeMillis() - start
        dimensions["indavg_6"] = cost.toString()
        dimensions["indavg_0"] = outputFile.length().toString()
        return outputFile
    }

    /**
     * A malformed body makes the JSONObject constructor throw, and any code other than "0" throws
     * with the server message; both end in onError. If data is missing, the JSON is returned
     * without posting anything or setting dim_1.
     */
    private fun parseCorrectResponse(start: Long, body: String): JSONObject {
        val parseStartTime = System.currentTimeMillis()
        val json = JSONObject(body)
        val code = json.optString("code")
        val msg = json.optString("msg")
        if (CORRECT_SUCCESS_CODE != code) {
            throw Exception("requestCorrect fail,code: $code, msg: $msg")
        } else {
            val data = json.optJSONObject("data")
            if (data != null) {
                dimensions["dim_1"] = "0"
                diagnosisId = data.optString("diagnosis_id")
                val diagnosisResult = data.optJSONArray("diagnosis_result")
                val categories = mutableListOf<CorrectResultCoordinate.HomeworkResultCoordinate>()
                // Items without a four-point question_pos are skipped, and a failure inside one
                // item, such as a missing success or wrong key, drops only that item.
                if (diagnosisResult != null && diagnosisResult.length() != 0) {
                    val len = diagnosisResult.length()
                    for (i in 0 until len) {
                        val obj = diagnosisResult.optJSONObject(i)
                        val rawPos = obj.optJSONArray("question_pos")
                        if (rawPos == null || rawPos.length() != 4) {
                            continue
                        }
                        try {
                            val id = obj.optString("uniq_id")
                            val sequence = obj.optInt("sequence")
                            val serviceType = obj.optString("service_type")
                            // An empty or "fast" service_type is graded now, and any other type
                            // shows as still correcting. Example: success true and wrong true
                            // gives CORRECT_WRONG, because right needs success true and wrong
                            // false.
                            val state = if (serviceType.isNullOrEmpty() || CORRECT_FAST == serviceType) {
                                val success = obj.getBoolean("success")
                                val wrong = obj.getBoolean("wrong")
                                if (success && !wrong) {
                                    CorrectItemViewState.CORRECT_RIGHT
                                } else {
                                    CorrectItemViewState.CORRECT_WRONG
                                }
                            } else {
                                CorrectItemViewState.CORRECTING
                            }

                            val rect = parseRect(rawPos)
                            val subResults = parseSubResults(obj)
                            val correctHomeworkResult = CorrectResultCoordinate.HomeworkResultCoordinate(
                                id,
                                state,
                                rect,
                                sequence,
                                subResults,
                                flag = false
                            )
                            categories.add(correctHomeworkResult)
                        } catch (e: Exception) {
                            UcLogger.info("CorrectRequest", "parseHomeworkCorrectResult error", e)
                        }
                    }
                    // Posted only when diagnosis_result is non-empty, so an empty list can still
                    // be posted if every item was skipped.
                    resultHolder.effects.postValue(categories)
                }

                val kousuanResult = data.optJSONObject("kousuan_result")
                if (kousuanResult != null && kousuanResult.length() != 0) {
                    val maths = kousuanResult.optJSONArray("maths_info")
                    if (maths != null && maths.length() != 0) {
                        val kousuans = mutableListOf<CorrectResultCoordinate.KousuanResultCoordinate>()
                        val len = maths.length()
                        for (i in 0 until len) {
                            val obj = maths.optJSONObject(i)
                            val rawPos = obj.optJSONArray("pos")
                            if (rawPos == null || rawPos.length() != 4) {
                                continue
                            }
                            try {
                                val id = obj.optString("uniq_id")
                                val result = obj.optString("result")
                                // Only the exact string "right" counts as correct; a missing or
                                // other result value shows as wrong.
                                val state = if (TextUtils.equals("right", result)) {
                                    CorrectItemViewState.CORRECT_RIGHT
                                } else {
                                    CorrectItemViewState.CORRECT_WRONG
                                }
                                val rect = parseRect(rawPos)
                                // correction_pos may be absent, giving a null point.
                                val point = parsePoint(obj.optJSONObject("correction_pos"))
                                kousuans.add(CorrectResultCoordinate.KousuanResultCoordinate(id, state, rect, point))
                            } catch (e: Exception) {
                                UcLogger.info("CorrectRequest", "parseKousuanCorrectResult error", e)
                            }
                        }
                        // Posted only when maths_info has entries, even if every entry was
                        // skipped.
                        resultHolder.categories.postValue(kousuans)
                    }
                }
                // indavg_3 covers only building the two lists, not the JSON parse or the dewarp
                // and data steps after it.
                val parseCost = System.currentTimeMillis() - parseStartTime
                dimensions["indavg_3"] = parseCost.toString()
                // An absent dewarp_url posts an empty string.
                val dewarpUrl = data.optString("dewarp_url")
                resultHolder.title.postValue(dewarpUrl)
                // Measured from the start of requestCorrect, so it includes compression, reading
                // and upload.
                val cost = System.currentTimeMillis() - start
                // These fields are added to the server's data object before it is posted, so
                // consumers of resultHolder.config see the client timings next to the server
                // fields.
                data.run {
                    put("camera_confirm_timestamp", confirmTimestamp)
                    put("camera_correct_retry_count", retryCount)
                    put("camera_native_request_cost", cost)
                    put("camera_first_result_cost", System.currentTimeMillis() - confirmTimestamp)
                }
                resultHolder.config.postValue(data)
                dimensions["indavg_4"] = cost.toString()
            }
        }
        return json
    }

    /**
     * Uses points 0 and 2 as opposite corners and ignores 1 and 3. Example:
     * (10,20),(110,20),(110,80),(10,80) gives Rect(10,20,110,80). getInt throws when x or y is
     * missing, which the callers catch per item.
     */
    private fun parseRect(rawPos: JSONArray): Rect {
        val first = rawPos.getJSONObject(0)
        val third = rawPos.getJSONObject(2)
        val x0 = first.getInt("x")
        val y0 = first.getInt("y")
        val x1 = third.getInt("x")
        val y1 = third.getInt("y")
        return Rect(x0, y0, x1, y1)
    }

    /**
     * Returns null for an absent or empty object, but throws when a non-empty object lacks x or y.
     */
    private fun parsePoint(obj: JSONObject?): Point? {
        if (obj == null || obj.length() == 0) {
            return null
        }
        val x = obj.getInt("x")
        val y = obj.getInt("y")
        return Point(x, y)
    }

    /**
     * Flattens every sub_part_results entry across all sub_results into one list. It returns null
     * when there are no sub_results, but an empty list when every part was skipped for lacking a
     * four-point ans_pos.
     */
    private fun parseSubResults(obj: JSONObject?): List<CorrectResultCoordinate.AnswerResultCoordinate>? {
        val subs = obj?.optJSONArray("sub_results")
        if (subs == null || subs.length() == 0) {
            return null
        }

        val result = mutableListOf<CorrectResultCoordinate.AnswerResultCoordinate>()
        val subCount = subs.length()
        for (i in 0 until subCount) {
            // getJSONObject throws on a non-object entry, and the caller's catch then drops the
            // whole question item.
            val subObj = subs.getJSONObject(i)
            val parts = subObj.optJSONArray("sub_part_results")
            if (parts == null || parts.length() == 0) {
                continue
            }
            val partsCount = parts.length()
            for (j in 0 until partsCount) {
                val part = parts.getJSONObject(j)
                val rawPos = part.optJSONArray("ans_pos")
                if (rawPos == null || rawPos.length() != 4) {
                    continue
                }
                val rect = parseRect(rawPos)
                val point = parsePoint(part.optJSONObject("check_pos"))
                result.add(CorrectResultCoordinate.AnswerResultCoordinate(point, rect))
            }
        }
        return result
    }

    private fun onError(error: Throwable) {
        dimensions["dim_1"] = "1"
        reportResult(false)
        reportTrace()
        UcLogger.error("CorrectRequest", "requestCorrect error", error)
        // The posted message can be null when the throwable carries none.
        resultHolder.errorMessage.postValue(error.message)
    }

    private fun reportResult(success: Boolean) {
        val event = StatEvent.create(
            "page_correct_result_details", "correct_result_first_time_received",
            SpmUtils.joinWithDots("spm_a_placeholder", "spm_b_placeholder", "correct_result_first_time_received", "0"), "visual"
        )
        StatAgent.report(19999, event, mapOf(
            "diagnosis_id" to (diagnosisId ?: ""),
            "interface_time" to (System.currentTimeMillis() - confirmTimestamp).toString(),
            "retry_state" to (if (retryCount > 0) "1" else "0"),
            "sub_tab" to (subTab ?: ""),
            "tab_type" to (tabType ?: ""),
            "success_state" to (if (success) "1" else "0"),
        ))
    }

    private fun reportTrace() {
        // Any subTab other than the homework tab id, null included, is traced as kousuan.
        val name = if (TextUtils.equals(subTab, NorsaNixID.HOMEWORK_CORRECT.getUniqueTabId())) {
            TRACE_HOMEWORK
        } else {
            TRACE_KOUSUAN
        }
        // The live dimensions map is handed over as the span's attributes.
        StudyTopicTrace.reportSpanEnd("DataRequest", sessionId, name, dimensions)
    }

    companion object {
        private const val TRACE_HOMEWORK = "homework_correct_trace"

        private const val TRACE_KOUSUAN = "kousuan_correct_trace"

        /**
         * Compared as a string against the optString result, so a missing code is an empty string
         * and counts as failure.
         */
        private const val CORRECT_SUCCESS_CODE = "0"

        private const val CORRECT_FAST = "fast"
    }
}
