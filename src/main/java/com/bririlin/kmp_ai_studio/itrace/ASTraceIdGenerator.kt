package com.bririlin.kmp_ai_studio.itrace

import app.network2.UuidProvider as LibUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 全局 TraceId 生成器：
 * - 以 scene 标识页面 (createTab/inspirationTab)；
 * - scene 切换时不会删除旧 traceId，但请求时供读取的 getId 永远只返回当前 scene 的 traceId；
 * - refresh(scene) 为该 scene 生成新的 traceId，并覆盖该 scene 的 traceId（即使这个值原先就存在）。
 * - JAVA兼容方法: switchTraceFromJava/refreshTraceFromJava，内部自动使用协程
 */
object ASTraceIdGenerator {

    //<Scene, TraceId> 存储不同scene下的TraceId
    private val traceIds = mutableMapOf<String, String>()
    /**
     * One mutex guards both the map and the current scene, so a switch and a read cannot
     * interleave.
     */
    private val mutex = Mutex()
    //当前scene
    private var scene = "createTab"

    // 为输入的 scene 生成新的 TraceId
    // JAVA兼容方法 refreshTraceFromJava(String), 内部使用协程
    suspend fun refresh(newScene: String) = mutex.withLock {
        // Overwrites any existing id for this scene; it does not change the current scene.
        traceIds[newScene] = LibUtils.createGenerator().generate()
    }

    // JVM方法，使用协程刷新traceId，内部使用单例ASTraceIdGenerator.refresh
    fun refreshTraceFromJava(scene: String) {
        // Fire-and-forget: the caller returns before the refresh runs, so an immediate read may
        // still see the old id.
        CoroutineScope(Dispatchers.Default).launch {
            ASTraceIdGenerator.refresh(scene)
        }
    }

    // 清理所有场景下的 TraceId
    suspend fun clear() = mutex.withLock {
        traceIds.clear()
    }

    // 返回当前场景的 TraceId
    suspend fun getId(): String? = mutex.withLock {
        // Null when the current scene has never been refreshed or after clear.
        traceIds[scene]
    }

    // 切换场景，仅 "inspirationTab" 或 "createTab" 有效
    // JAVA兼容方法 switchTraceFromJava(String), 内部使用协程
    suspend fun switch(scene: String) = mutex.withLock {
        // Any other scene name is silently ignored and the current scene stays unchanged.
        if (scene == "inspirationTab" || scene == "createTab") {
            this.scene = scene
        }
    }

    // JVM方法，使用协程切换场景，内部使用单例ASTraceIdGenerator.switch
    fun switchTraceFromJava(scene: String) {
        // Like refresh, each call launches on a fresh scope, so two quick calls from Java are not
        // guaranteed to apply in order.
        CoroutineScope(Dispatchers.Default).launch {
            ASTraceIdGenerator.switch(scene)
        }
    }
}
