/*
 * Tracks one generation task and drives a percentage animation that bound listeners see as status
 * text. onStatusChanged takes the Start, Error and Success steps. Start runs the animator toward
 * 90, and the animator then chains a slower leg toward 99. Success either finishes at once or
 * fast-forwards to 100, after which the animator's end callback runs the deferred finishTask held
 * in pendingUpdate. Every animation frame is saved through FakeProgressStore, so init can resume
 * from the saved percentage when the page is rebuilt. Only listeners whose taskSpaceItem equals
 * this tracker's item get callbacks.
 */
package com.talvovex.home.tab.create_v2.task

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.talvovex.home.ASActEventHelper
import com.talvovex.home.tab.create_v2.CreateTabHelper
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.task.AsyncGenConfig
import com.bririlin.kmp_ai_studio.task.TaskErrorInfo
import com.bririlin.kmp_ai_studio.task.TaskStepStatus
import com.ucweb.common.util.thread.ThreadManager
import kotlin.math.max
import kotlin.math.min
import observer.ListenerList

/**
 * 封装单个任务的状态与伪进度动画，
 * 并维护当前 Loading 文本与监听器列表，方便 UI 模块直接操作。
 */
class TaskProgressTracker(
    val taskId: String,
    val taskSpaceItem: SpaceItem?
) {

    private val listeners = ListenerList<TaskStatusListener>()
    private var statusText: String = ""
    // 传给监听器的任务状态码
    private var state = 0

    private var detailMessage: String? = null
    /**
     * Listeners get this default unless an Error step supplies its own message or resolveMessage
     * picks the item's errorMsg.
     */
    private var errorText: String = "不符合平台规范，请修改后重试"
    /**
     * Set by every Success step and cleared by finishTask. It runs either when the animator
     * reaches 100 or when it is posted directly.
     */
    private var pendingUpdate: Runnable? = null

    // 伪进度控制在 90，由接口完成触发快进到 100，然后再刷新列表
    private val slowStartLimit = 90
    private val finalProgressCap = 99
    /**
     * Each frame saves the value for this task and publishes it as "N%". The saved value is
     * therefore always the last shown percentage.
     */
    private val progressAnimator: ValueAnimator = ValueAnimator.ofInt(0, slowStartLimit).apply {
        setIntValues(0, slowStartLimit)
        interpolator = android.view.animation.DecelerateInterpolator()
        addUpdateListener {
            val value = it.animatedValue as Int
            FakeProgressStore.saveProgress(taskId, value)
            publishStatusText("${value}%")
        }
        addListener(object : AnimatorListenerAdapter() {
            // Reset on start so that an earlier cancel does not block the end handling of a later,
            // restarted run.
            private var cancelled = false

            override fun onAnimationStart(animation: Animator) {
                cancelled = false
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (cancelled) return
                val value = this@apply.animatedValue as Int
                // A cancelled animation also reaches this callback and is ignored. Reaching exactly 90 chains a
                // second, slower leg from 90 toward 99. Reaching 100 is the fast-forward
                // finishing, which clears the saved value and runs the deferred finish.
                if (value == slowStartLimit) {
                    // Passing 90 takes the ≥90 branch of animateToProgress: it runs from 90 to 99
                    // over the full step duration.
                    animateToProgress(slowStartLimit)
                } else if (value == 100) {
                    FakeProgressStore.clearProgress(taskId)
                    pendingUpdate?.run()
                }
            }
        })
    }

    init {
        // 页面重建后：处理中的任务恢复进度 UI
        if (taskSpaceItem?.content?.status == 2) {
            val scene = taskSpaceItem?.content?.extra?.scene

            // With the default config this scene has 0 seconds, so no animation could run. Loading
            // text is shown instead.
            if (scene == "txt_image_to_video") {
                statusText = CreateTabHelper.buildLoadingText(taskSpaceItem)
            } else {
                val resumedProgress = FakeProgressStore.getSavedProgress(taskId)
                if (resumedProgress > 0) {
                    // Pinning both ends to the saved value makes animatedValue read it. For
                    // example, with 45 saved for txt_to_image the resumed leg runs from 45 to 90
                    // over (1-0.45)*30000 = 16500 ms.
                    progressAnimator.setIntValues(resumedProgress, resumedProgress)
                    progressAnimator.setCurrentPlayTime(0)
                    animateToProgress(resumedProgress)
                } else {
                    animateToProgress(1)
                }
            }
        } else {
            statusText = ""
        }
        val promptChanged = CreateTabHelper.isPromptChanged(taskSpaceItem)
        // The prompt check gives the initial state code, 2 if changed and 0 if not.
        state = if (!promptChanged) 0 else 2
        detailMessage = taskSpaceItem?.content?.extra?.query
    }

    fun bindListener(listener: TaskStatusListener?) {
        if (listener == null) return
        // Adding a listener twice is ignored, but the current state below is still replayed to it.
        if (listeners.indexOf(listener) < 0) {
            listeners.add(listener)
        }
        // 同步最新 UI 状态到新监听器
        if (taskSpaceItem == listener.taskSpaceItem) {
            listener.onTaskError(statusText)
            listener.onTaskStatusChanged(false, state, detailMessage)
            listener.onTaskSubmitted(true, resolveMessage(taskSpaceItem, errorText))
        }
    }

    fun removeListener(listener: TaskStatusListener?) {
        listeners.remove(listener)
    }

    fun onStatusChanged(status: TaskStepStatus, data: Any?) {
        val item = taskSpaceItem
        when (status) {
            TaskStepStatus.Start -> {
                // Start：标记为处理中，有加载文案则展示，否则启动伪进度
                item?.content?.status = 2
                val text = CreateTabHelper.buildLoadingText(item)
                if (text.isNotEmpty()) {
                    publishStatusText(text)
                } else if (getStepDuration() > 0) {
                    animateToProgress(1)
                }
            }

            TaskStepStatus.Error -> {
                // 终态：展示错误文案并结束伪进度
                animateToProgress(0)
                item?.content?.status = 3
                val message = (data as? TaskErrorInfo)?.errorMessage
                errorText = if (message.isNullOrEmpty()) {
                    "不符合平台规范，请修改后重试"
                } else {
                    message
                }
                // Only state 1 is moved to 3. Other states are kept as they are.
                if (state == 1) {
                    updateState(3, null)
                }
                refreshListeners()
                ASActEventHelper.instance.dispatchCreateResult(false, item)
            }

            TaskStepStatus.Success -> {
                pendingUpdate = Runnable { finishTask() }
                // Success：用返回的数据补齐本地对象
                val newData = data as? SpaceItem
                if (newData != null) {
                    item?.content = newData.content
                    // The offset is overwritten only by a positive value, so a missing or zero
                    // offset keeps the local one.
                    if ((newData.offset ?: 0L) > 0L) {
                        item?.offset = newData.offset
                    }
                }
                val scene = item?.content?.extra?.scene
                // 文生图直接标记为完成
                if (scene == "txt_to_image") {
                    item?.content?.status = 1
                }
                // 无伪进度或进度在端点时直接完成，否则快进到100
                val currentProgress = progressAnimator.animatedValue as Int
                // These endpoint values mean the task never animated, has just started, or is
                // already at its cap, so the finish is posted right away. Canceling first sets the
                // cancelled flag, so onAnimationEnd does not also run pendingUpdate.
                if (getStepDuration() <= 0 || currentProgress == 0 || currentProgress == 1 || currentProgress == 99 || currentProgress == 100) {
                    progressAnimator.cancel()
                    ThreadManager.postDelayed(2, pendingUpdate, 0)
                } else {
                    animateToProgress(100)
                }
            }

            else -> {
                // other status
            }
        }
    }

    /**
     * Stores the state so that later bindListener calls replay it, then notifies only listeners
     * for this item.
     */
    fun updateState(newState: Int, message: String?) {
        state = newState
        detailMessage = message
        for (i in 0 until listeners.size()) {
            if (listeners.get(i)?.taskSpaceItem == taskSpaceItem) {
                listeners.get(i)?.onTaskStatusChanged(false, newState, message)
            }
        }
    }


    private fun finishTask() {
        pendingUpdate = null
        val item = taskSpaceItem
        // Status 1 means done (set here for txt_to_image or taken from the Success data). Any
        // other status keeps the task on its loading text.
        val isFinished = item?.content?.status == 1
        if (isFinished) {
            FakeProgressStore.clearProgress(taskId)
            animateToProgress(0)
            CreateTabHelper.instance.replaceItem(item)
            for (i in 0 until listeners.size()) {
                listeners.get(i)?.onTaskFinished()
            }
            ASActEventHelper.instance.dispatchCreateResult(true, item)
        } else {
            val text = CreateTabHelper.buildLoadingText(item)
            publishStatusText(text)
            refreshListeners()
        }
    }


    private fun resolveMessage(item: SpaceItem?, originalText: String): String {
        // The item's own errorMsg replaces the given text only when async generation is enabled
        // and that message is non-empty.
        return if (AsyncGenConfig.asyncGenTaskEnabled && item?.content?.errorMsg?.isNotEmpty() == true) {
            item?.content?.errorMsg ?: originalText
        } else {
            originalText
        }
    }

    private fun getStepDuration(): Int {
        val scene = taskSpaceItem?.content?.extra?.scene
        return FakeProgressStore.getEstimatedDurationMs(scene)
    }

    /**
     * t outside 1..100 cancels the animation and clears the text. t = 100 fast-forwards, t below
     * 90 runs the first leg to 90, and other values run the 90-to-99 leg. Nothing happens when the
     * scene has no duration.
     */
    private fun animateToProgress(t: Int) {
        if (t in 1..100) {
            val stepDuration = getStepDuration()
            if (stepDuration <= 0) {
                return
            }
            val currentProgress = progressAnimator.animatedValue as Int
            // The target is never below the current value, so the bar does not move backward.
            val targetProgress = max(currentProgress, t)
            // Canceling before reconfiguring sets the cancelled flag, so the stale end callback
            // neither chains nor finishes.
            progressAnimator.cancel()
            val duration: Long
            val to: Int
            val startProgress = if (t == 100) {
                // 快进到 100：时长为预估时长的 1/10，限制在 1~3 秒
                val finalDuration = stepDuration / 10
                val from = max(1, currentProgress)
                // For example, a 30000 ms step gives finalDuration 3000. At 60% this is 0.4*3000 =
                // 1200 ms, which stays inside the 1000..3000 clamp.
                duration = min(3000, max(1000, ((1 - currentProgress / 100.0f) * finalDuration).toInt())).toLong()
                to = 100
                from
            } else {
                if (t < slowStartLimit) {
                    val remainingDuration = stepDuration
                    val from = max(1, currentProgress)
                    // For example, at 20% of 30000 ms: the leg goes from 20 to 90 over min(30000,
                    // 0.8*30000) = 24000 ms, and at least 1 ms.
                    to = max(slowStartLimit, targetProgress)
                    duration = min(
                        remainingDuration,
                        max(1, ((1 - currentProgress / 100.0f) * remainingDuration).toInt())
                    ).toLong()
                    from
                } else {
                    duration = stepDuration.toLong()
                    val from = max(1, currentProgress)
                    // Runs to 99 unless the target is higher, such as a value above 99.
                    to = max(finalProgressCap, targetProgress)
                    from
                }
            }
            progressAnimator.setIntValues(startProgress, to)
            progressAnimator.duration = duration
            progressAnimator.start()
        } else {
            progressAnimator.cancel()
            publishStatusText("")
        }
    }


    /**
     * Status text reaches listeners through onTaskError, for percentages as well as loading text.
     */
    private fun publishStatusText(text: String) {
        statusText = text
        for (i in 0 until listeners.size()) {
            if (listeners.get(i)?.taskSpaceItem == taskSpaceItem) {
                listeners.get(i)?.onTaskError(text)
            }
        }
    }

    /**
     * Pushes the resolved error message to matching listeners through onTaskSubmitted.
     */
    private fun refreshListeners() {
        for (i in 0 until listeners.size()) {
            if (listeners.get(i)?.taskSpaceItem == taskSpaceItem) {
                listeners.get(i)?.onTaskSubmitted(true,
                    resolveMessage(taskSpaceItem, errorText))
            }
        }
    }
}
