/*
 * Runs a fixed-size group of Ktor requests whose start is gated by a scheduler. Each
 * executeRequest or executePrepareRequest call, made while the group is IDLE, claims the next slot
 * index, reports onRequest, and suspends on that slot's deferred. start then moves the group to
 * RUNNING and builds a scheduler, chosen by concurrentStrategy, over the shared deferred array,
 * and that scheduler completes the deferreds to release waiting requests. Outcomes flow back to
 * the scheduler through successOnce, failedOnce or cancel, and to the optional listener tagged
 * with clientId and the slot index.
 */
package com.bririlin.browser.unet.ktor.group

import com.bririlin.browser.unet.UNLog
import com.bririlin.browser.unet.api.UHttpException
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeoutCapability
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import kotlinx.atomicfu.atomic
import kotlinx.atomicfu.getAndUpdate
import kotlinx.coroutines.CompletableDeferred

class HttpGroupClient internal constructor(
    val client: HttpClient,
    val totalRequest: Int,
    val groupName: String,
    val retry: RetryStrategy,
    val retryConfig: RetryConfig?,
    val concurrentStrategy: ConcurrentStrategy,
    private val stateListener: HttpGroupRequestCallback?,
    private val clientId: String,
) {
    companion object {
        private const val TAG = "HttpGroupClient"
    }

    private var scheduler: HttpGroupScheduler? = null
    /**
     * Lifecycle flag: start moves it from IDLE to RUNNING and cancel from RUNNING to CANCELLED;
     * both request entry points demand IDLE.
     */
    private val state = atomic(HttpRequestGroupState.IDLE)
    /**
     * Number of claimed slots, which is also the index given to the next request; it never rises
     * above totalRequest.
     */
    private val requestSN = atomic(0)

    // One deferred per request slot; the scheduler completes it to let that request start.
    private val startDeferredMap: Array<CompletableDeferred<Unit>> =
        Array(totalRequest) { CompletableDeferred() }

    /**
     * Throws IllegalStateException unless the current state equals targetState.
     */
    private fun checkState(targetState: HttpRequestGroupState) {
        if (requestSN.value > totalRequest) {
            throw IllegalStateException("HttpRequestGroup is full")
        } else if (state.value != targetState) {
            throw IllegalStateException("HttpRequestGroupState is not $targetState")
        }
    }

    private suspend fun doRequestEnd(index: Int, builder: HttpRequestBuilder) {
        stateListener?.onComplete(clientId, index, builder)
        scheduler?.successOnce()
    }

    private suspend fun doRequestError(
        index: Int,
        builder: HttpRequestBuilder,
        e: Throwable
    ) {
        stateListener?.onError(clientId, index, builder, e)
        // With CANCEL_ALL a single failure cancels the whole scheduler; any other strategy only
        // reports one failure to it.
        if (retry == RetryStrategy.CANCEL_ALL) {
            scheduler?.cancel()
        } else {
            scheduler?.failedOnce()
        }
    }

    // Takes the next slot and suspends until the scheduler releases it.
    private suspend fun doRequestStart(builder: HttpRequestBuilder): Int {
        // Slots are handed out in call order, starting at 0. Once totalRequest slots are taken,
        // further calls throw IllegalStateException and the counter stays at totalRequest.
        val index = requestSN.getAndUpdate { if (it < totalRequest) it + 1 else it }
        if (index >= totalRequest) {
            throw IllegalStateException("HttpRequestGroup is full")
        }
        val deferred = startDeferredMap[index]
        stateListener?.onRequest(clientId, index, builder)
        // Only a UHttpException raised while waiting is reported as onCancel and rethrown; any
        // other exception propagates without a listener call.
        try {
            deferred.await()
            stateListener?.onStart(clientId, index, builder)
        } catch (e: UHttpException) {
            UNLog.e(TAG, "createDeferredAndWaitStart -> ${e.message}")
            stateListener?.onCancel(clientId, index, builder)
            throw e
        }
        return index
    }

    /**
     * Fails with IllegalStateException unless the group is RUNNING, then marks it CANCELLED and
     * cancels the scheduler.
     */
    internal fun cancel() {
        checkState(HttpRequestGroupState.RUNNING)
        state.compareAndSet(HttpRequestGroupState.RUNNING, HttpRequestGroupState.CANCELLED)
        checkState(HttpRequestGroupState.CANCELLED)
        scheduler?.cancel()
    }

    /**
     * Returns an unexecuted HttpStatement once its slot is released, and reports the slot as
     * completed as soon as the statement is built.
     */
    internal suspend fun executePrepareRequest(builder: HttpRequestBuilder): HttpStatement {
        checkState(HttpRequestGroupState.IDLE)
        val index = doRequestStart(builder)
        try {
            return HttpStatement(builder, client).apply {
                doRequestEnd(index, builder)
            }
        } catch (e: Throwable) {
            UNLog.e(TAG, "executeRequest -> ${e.message}")
            doRequestError(index, builder, e)
            throw e
        }
    }

    internal suspend fun executeRequest(builder: HttpRequestBuilder): HttpResponse {
        checkState(HttpRequestGroupState.IDLE)
        // When retryConfig is present, its three timeouts replace the request's HttpTimeout
        // capability before the request waits for a slot.
        if (retryConfig != null) {
            builder.setCapability(
                HttpTimeoutCapability,
                HttpTimeoutConfig().apply {
                    connectTimeoutMillis = retryConfig.connectTimeout
                    socketTimeoutMillis = retryConfig.readTimeout
                    requestTimeoutMillis = retryConfig.requestTimeout
                }
            )
        }
        val index = doRequestStart(builder)
        try {
            // Completion is reported only after execute returns; an exception from execution or
            // from doRequestEnd itself lands in the catch and is reported as an error.
            return HttpStatement(builder, client).execute().apply {
                doRequestEnd(index, builder)
            }
        } catch (e: Throwable) {
            UNLog.e(TAG, "executeRequest -> ${e.message}")
            doRequestError(index, builder, e)
            throw e
        }
    }

    internal fun getState() = state.value

    /**
     * Must come after the request calls, which reject every state except IDLE; a second call
     * throws because the state is already RUNNING.
     */
    internal fun start() {
        checkState(HttpRequestGroupState.IDLE)
        state.compareAndSet(HttpRequestGroupState.IDLE, HttpRequestGroupState.RUNNING)
        checkState(HttpRequestGroupState.RUNNING)
        scheduler = when (concurrentStrategy) {
            ConcurrentStrategy.SINGLE -> {
                SingleScheduler(startDeferredMap)
            }

            ConcurrentStrategy.SMART -> {
                SmartScheduler(startDeferredMap)
            }

            ConcurrentStrategy.MULTIPLE -> {
                FixedScheduler(startDeferredMap)
            }
        }
        // Non-null here because the when above assigns a scheduler in every branch.
        scheduler!!.start()
    }
}
