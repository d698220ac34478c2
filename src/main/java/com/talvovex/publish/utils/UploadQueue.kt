/*
 * Runs uploads of URL strings with a bounded number in flight and keeps each successful result by
 * URL. setUploadList registers a job for each URL that has no result yet, and each job sends its
 * URL into a channel. One long-lived flow drains that channel and runs up to concurrency
 * processUpload calls at once, each retrying the function given to setUploader. When jobs and the
 * channel are both empty, the deferred behind awaitResults completes with a snapshot of results.
 */
package com.talvovex.publish.utils

import dispatchers.AppDispatchers
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class UploadQueue<T>(
    private val coroutineContext: CoroutineContext = AppDispatchers.DEFAULT,
    private val concurrency: Int = 3,
    private val maxRetries: Int = 3,
    private val retryForever: Boolean = true
) {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(coroutineContext + SupervisorJob())
    private val uploadChannel = Channel<String>(Channel.BUFFERED)
    private val results = ConcurrentHashMap<String, T>()
    private val jobs = ConcurrentHashMap<String, Job>()
    /**
     * Replaced once completed, so a call to awaitResults after a new list waits for that batch.
     */
    @Volatile
    private var stateFlowProvider = CompletableDeferred<Map<String, T>>()
    private var uploader: (suspend (String) -> Result<T>)? = null

    init {
        scope.launch {
            // flow from channel
            flow { for (url in uploadChannel) emit(url) }
                .buffer(Channel.BUFFERED)
                .flatMapMerge(concurrency) { url ->  // only N uploads at once
                    flow { processUpload(url); emit(Unit) }
                }
                .collect()
        }
    }

    suspend fun awaitResults(): Map<String, T> = stateFlowProvider.await()

    fun setUploadList(items: List<String>) {
        if (stateFlowProvider.isCompleted) {
            stateFlowProvider = CompletableDeferred()
        }
        scope.launch {
            jobs.keys.filter { it !in items }.forEach { url ->
                jobs[url]?.cancel()
                jobs.remove(url)
            }
            items.forEach { url ->
                if (!results.containsKey(url)) {
                    // Lazy, so every URL is in jobs before any send starts and an early finished
                    // upload can't empty the map mid-loop.
                    val job = scope.launch(start = CoroutineStart.LAZY) { uploadChannel.send(url) }
                    jobs[url] = job
                }
            }
            jobs.values.forEach { it.start() }
            // An empty list, or one whose URLs all have results already, completes at once.
            if (jobs.isEmpty()) {
                stateFlowProvider.complete(results.toMap())
            }
        }
    }

    fun setUploader(upload: suspend (String) -> Result<T>) {
        uploader = upload
    }

    // Retries a failed upload until maxRetries attempts are used up, unless retryForever is set.
    private suspend fun processUpload(url: String) {
        val uploader = uploader ?: throw IllegalStateException("Uploader not set")
        var attempt = 0
        // With maxRetries 3 and retryForever false, three failures end the loop; with retryForever
        // true it runs until success.
        while (attempt < maxRetries || retryForever) {
            uploader(url).fold(
                onSuccess = { result ->
                    results[url] = result
                    jobs.remove(url)
                    publishIfDone()
                    return
                },
                onFailure = {
                    attempt++
                    if (attempt >= maxRetries && !retryForever) {
                        // Giving up leaves no entry in results, so the published map omits this
                        // URL.
                        jobs.remove(url)
                        publishIfDone()
                        return
                    }
                }
            )
        }
    }

    private fun publishIfDone() {
        if (jobs.isEmpty() && uploadChannel.isEmpty) {
            stateFlowProvider.complete(results.toMap())
        }
    }
}
