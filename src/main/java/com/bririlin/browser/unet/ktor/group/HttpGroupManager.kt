/*
 * Builds group clients and adapts an optional HttpGroupListener into the per-request callback the
 * group receives, while start, cancel and state queries just delegate to the group. The adapter
 * shares atomic counters across callbacks: onRequest grows the total, onStart counts starts, and
 * each cancel, error or completion bumps its own counter before checkState compares the three
 * outcome counts with the total. Because the total grows only as requests report onRequest, the
 * group counts as done whenever every request reported so far has reached an end.
 */
package com.bririlin.browser.unet.ktor.group

import io.ktor.client.request.HttpRequestBuilder
import com.bririlin.browser.unet.UNLog
import com.bririlin.browser.unet.ktor.utils.generateUUID
import io.ktor.client.HttpClient
import java.time.Clock
import kotlinx.datetime.Instant

/**
 * 组请求管理类
 */
object HttpGroupManager {
    private const val TAG = "HttpGroupManager"

    /**
     * 构建组请求
     * @param client         构建请求的 HttpClient
     * @param totalRequest   组请求的单个请求总数
     * @param groupName      组请求名称
     * @param listener       组请求执行情况回调
     * @param retry          重试方式
     * @param retryConfig    重试配置
     * @param concurrentStrategy  并发执行策略
     */
    fun createGroup(
        client: HttpClient,
        totalRequest: Int,
        groupName: String = "default-group",
        listener: HttpGroupListener? = null,
        retry: RetryStrategy = RetryStrategy.NONE,
        retryConfig: RetryConfig? = null,
        concurrentStrategy: ConcurrentStrategy = ConcurrentStrategy.SMART
    ): HttpGroupClient {
        // A fresh id per call, passed to the group as its clientId and logged below.
        val groupId: String = generateUUID()
        // With no listener the group gets a null stateListener and no counting adapter is built.
        val requestCallback = if (listener != null) {
            createCallback(listener)
        } else {
            null
        }
        val group = HttpGroupClient(
            client = client,
            totalRequest = totalRequest,
            groupName = groupName,
            retry = retry,
            retryConfig = retryConfig,
            concurrentStrategy = concurrentStrategy,
            stateListener = requestCallback,
            clientId = groupId
        )
        UNLog.d(TAG, "createGroup -> $groupId")
        return group
    }

    /**
     * 启动组请求
     * @param group 要启动的组请求
     */
    fun startGroup(group: HttpGroupClient) {
        group.start()
    }

    /**
     * 取消组请求
     * @param group 要取消的组请求
     */
    fun cancelGroup(group: HttpGroupClient) {
        group.cancel()
    }

    /**
     * 当前组请求状态
     */
    fun getGroupState(group: HttpGroupClient): HttpRequestGroupState {
        return group.getState()
    }

    /**
     * Each call makes a new adapter with its own counter, so counts never mix between groups that
     * share one listener.
     */
    private fun createCallback(listener: HttpGroupListener): HttpGroupRequestCallback {
        return object : HttpGroupRequestCallback {
            val state = HttpGroupCounter()

            // Total at which completion was last reported, so each total is reported only once.
            private var completedTotal = state.total.value

            override fun onStart(clientId: String, index: Int, builder: HttpRequestBuilder) {
                val started = state.started.incrementAndGet()
                // Only the call whose increment returns 1 fires onGroupStart, so the start is
                // announced once however many requests start; times are UTC epoch milliseconds.
                if (started == 1) {
                    listener.onGroupStart(Clock.systemUTC().millis())
                }
                listener.onRequestStart(builder)
            }

            override fun onRequest(
                clientId: String,
                index: Int,
                builder: HttpRequestBuilder
            ) {
                // The total is counted here, not taken from totalRequest, so completion is judged
                // against requests that have reported onRequest.
                state.total.incrementAndGet()
                listener.onRequest(builder)
            }

            override fun onCancel(
                clientId: String,
                index: Int,
                builder: HttpRequestBuilder
            ) {
                state.canceled.incrementAndGet()
                listener.onRequestCancel(builder)
                checkState()
            }

            override fun onError(
                clientId: String,
                index: Int,
                builder: HttpRequestBuilder,
                th: Throwable
            ) {
                state.failed.incrementAndGet()
                listener.onRequestError(builder, th)
                checkState()
            }

            override fun onComplete(
                clientId: String,
                index: Int,
                builder: HttpRequestBuilder
            ) {
                state.success.incrementAndGet()
                listener.onRequestCompleted(builder)
                checkState()
            }

            /**
             * Locks on the adapter so two outcomes ending together cannot both pass the test and
             * report one total twice. Example: three onRequest calls give total 3; two completions
             * and one error make 2+0+1 = 3, so onGroupCompleted(time, 2, 0, 1) fires and
             * completedTotal becomes 3; a later fourth onRequest raises the total to 4, letting
             * the group report again once that request ends.
             */
            private fun checkState() = synchronized(this) {
                val success = state.success.value
                val canceled = state.canceled.value
                val failed = state.failed.value
                val total = state.total.value
                if (total == success + canceled + failed && total != completedTotal) {
                    completedTotal = total
                    listener.onGroupCompleted(
                        Clock.systemUTC().millis(),
                        success, canceled, failed
                    )
                }
            }
        }
    }
}
