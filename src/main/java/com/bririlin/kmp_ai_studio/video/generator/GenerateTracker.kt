/*
 * Reports video-generation progress to the tracer as point events, each a task started and ended
 * at once with a map of string dimensions. The constructor registers a freshly generated unique
 * trace id under a fixed trace name. The public fields (page, scene, cached, retry and the ids)
 * are read at each report call, so callers must set them before reporting. Every report starts
 * from the shared dims and adds its own keys.
 */
package com.bririlin.kmp_ai_studio.video.generator

import network.RequestIdGenerator
import trace.ServiceLocator
import trace.Tracer

class GenerateTracker {
    private val tracer: Tracer = ServiceLocator.getService()

    var pageNo: String = ""
    var scene: String = ""
    private var traceName: String = "renvavan_trace"

    var retry = false
    var cached = false
    var sourceId: String? = null
    var downloadUrl: String?= null
    var requestId: String? = null
    var taskId: String? = null
    init {
        //生成唯一startTrace字符串
        val tmpTraceName = RequestIdGenerator.generate()
        // Runs once per instance, so each tracker pairs the fixed name with its own generated id.
        tracer.initTraceName(traceName, tmpTraceName)
    }

    private fun  commonDims(): Map<String, String> =
         mapOf(
             "dim_0" to pageNo,
             "dim_1" to scene,
             "dim_19" to cached.toString(),
         )

    fun reportGeneratingStart(timeUse: Int) {
        val dims = commonDims().toMutableMap()
        dims["dim_2"] = timeUse.toString() //耗时
        // A null field is skipped, so its key is absent from the event rather than empty.
        taskId?.let {dims["dim_3"] = it }  //taskId
        dims["dim_4"] = retry.toString()
        downloadUrl?.let { dims["download_url"] = it }
        requestId?.let { dims["req_id"] = it }
        tracer.startTask("pag_generating_start")
        // startTask followed straight away by endTask makes a zero-length event, with 0 as its
        // result code.
        tracer.endTask(0, dims)
    }

    fun reportGenerating(timeUse: Int, isSuccess: Boolean) {
        val dims = commonDims().toMutableMap()
        dims["dim_2"] = timeUse.toString() //耗时
        taskId?.let {dims["dim_3"] = it }  //taskId
        dims["dim_7"] = false.toString()
        dims["dim_8"] = retry.toString()
        sourceId?.let{ dims["dim_9"] = it }
        downloadUrl?.let { dims["download_url"] = it }
        requestId?.let { dims["req_id"] = it }
        tracer.startTask("pag_generating")
        // The result code is 0 on success and 1 on failure.
        tracer.endTask(if (isSuccess) 0 else 1, dims)
    }

    /**
     * The generation request's cost in milliseconds (as text) as a point event in dim_2, with the
     * same shared dims and task id as the other reports.
     */
    fun report(cost: String) {
        val dims = commonDims().toMutableMap()
        dims["dim_2"] = cost
        taskId?.let { dims["dim_3"] = it }
        requestId?.let { dims["req_id"] = it }
        tracer.startTask("pag_generate_request")
        tracer.endTask(0, dims)
    }
}
