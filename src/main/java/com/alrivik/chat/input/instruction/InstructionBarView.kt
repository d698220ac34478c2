/*
 * Renders a horizontal strip of instruction chips fed by an InstructionVModel and animates the
 * strip in and out. bind() stores the view model and launches two collectors. List emissions go
 * through BindDataEmitter into setData, which diffs them into SuggestionAdapter and then asks to
 * show or hide the bar. Visibility emissions go straight to showInstructionBar. allowShow,
 * recomputed from the view model's emptiness, overrides any show request, and showingInstructBar
 * keeps the last applied state so that repeated requests do nothing. Registered
 * InstructionAnimationCallback listeners hear the start, per-frame progress and final visibility
 * of each change.
 */
package com.alrivik.chat.input.instruction

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.input.imeani.BarAnimationConfig
import com.alrivik.chat.input.text.EditTextBarHeightController
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.theme.ThemeTypeListener
import com.ucweb.common.util.thread.ThreadManager
import imagetools.DimenUtil.INSTANCE as DimenUtil
import java.lang.ref.WeakReference
import kotlin.math.min
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class InstructionBarView(
    context: Context,
    val bizContext: ChatWindowContext
) : FrameLayout(context), ThemeTypeListener {
    private val recycleView: RecyclerView = RecyclerView(context)

    /**
     * Assigned only in bind(); setData and BindDataEmitter read it, so bind() must run before any
     * data arrives or the lateinit access throws.
     */
    private lateinit var vModel: InstructionVModel

    private var adapter: SuggestionAdapter? = null
    private var animator: ValueAnimator? = null
    /**
     * Null until the first change, so the first call to showInstructionBarInner always applies,
     * even a hide. Afterwards it holds the last requested state, not whether an animation has
     * finished.
     */
    var showingInstructBar: Boolean? = null
    /**
     * When false, every show request becomes a hide with no animation. It is refreshed from the
     * view model's emptiness in bind() and on each list emission.
     */
    var allowShow: Boolean = true
    private val listeners = mutableListOf<InstructionAnimationCallback>()

    fun addListener(listener: InstructionAnimationCallback){
        listeners.add(listener)
    }

    fun bind(VModel: InstructionVModel) {
        vModel = VModel
        allowShow = !VModel.isEmpty()
        if (!allowShow) {
            showInstructionBar(false, false)
        }
        // StateFlow collectors receive the current value at once, so binding also delivers the
        // present list and visibility flag without waiting for a change.
        vModel.scope.launch {
            vModel.instructionsFlow.collect(BindDataEmitter(this@InstructionBarView))
        }
        vModel.scope.launch {
            vModel.visibleFlow.collect(BindVisibilityEmitter(this@InstructionBarView))
        }
    }

    override fun onThemeTypeChanged(theme: ThemeType) {
        // Re-attach the adapter so that all items are rebound with the new theme
        adapter?.let {
            recycleView.adapter = null
            recycleView.adapter = it
        }
    }

    init {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPxInt(36f))
        recycleView.layoutParams = layoutParams
        recycleView.setPadding(
            DimenUtil.dpToPxInt(16f),
            0,
            DimenUtil.dpToPxInt(16f),
            0
        )
        recycleView.addItemDecoration(InstructionSpacingDecoration(DimenUtil.dpToPxInt(8f)))
        // With no item animator, the diff updates dispatched in setData apply without per-item
        // animations.
        recycleView.itemAnimator = null
        recycleView.clipToPadding = false
        recycleView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        addView(recycleView)
        recycleView.addOnChildAttachStateChangeListener(
            SuggestionExposureListener(
                bizContext,
                recycleView
            )
        )
        bizContext.themeManager.registerThemeChange(true, WeakReference(this))
    }

    fun showInstructionBar(show: Boolean, animation: Boolean = false) {
        // A show request while showing is not allowed hides the bar at once, ignoring the
        // animation flag.
        if (!allowShow && show) {
            showInstructionBarInner(false, false)
            return
        }
        showInstructionBarInner(if (showingInstructBar == true && !allowShow) false else show, animation)
    }

    private fun showInstructionBarInner(show: Boolean, animation: Boolean = false) {
        // Repeating the current state returns before the animator is touched, so a running
        // animation toward that state carries on.
        if (showingInstructBar == show) {
            return
        }
        showingInstructBar = show
        // showingInstructBar is set before cancelling, so a cancelled animator's end handler sets
        // visibility from the new state while still reporting its own captured show value to
        // listeners.
        animator?.cancel()
        if (animation) {
            animator = ValueAnimator.ofFloat(0f, 1f)
            animator?.setDuration(200)
            animator?.addUpdateListener { onAnimationUpdate(show, it) }
            animator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The final state is settled here: alpha and translation are reset so that a
                    // hidden bar stays INVISIBLE rather than faded or shifted.
                    visibility = if (showingInstructBar!!) {
                        VISIBLE
                    } else {
                        INVISIBLE
                    }
                    alpha = 1f
                    translationY = 0f
                    for (callback in listeners){
                        callback.onVisibilityChanged(show)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    onAnimationEnd(animation)
                }

                override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                    visibility = VISIBLE
                    // A show starts fully transparent and pushed down by the default instruction
                    // height. onAnimationUpdate then moves it toward zero offset.
                    if (showingInstructBar!!) {
                        alpha = 0f
                        translationY = EditTextBarHeightController.getDefaultInstructionHeight().toFloat()
                    } else {
                        alpha = 1f
                        translationY = 0f
                    }
                }
            })
            animator?.start()
        } else {
            // Clearing the animator marks this change as instant, which the config and
            // onVisibilityChanged steps below rely on.
            animator = null
            visibility = if (show) {
                VISIBLE
            } else {
                INVISIBLE
            }
            alpha = 1f
        }
        var config: BarAnimationConfig? = null
        // Non-animated changes clear the animator, so only animated changes pass a config.
        animator?.let {
           config = BarAnimationConfig().apply {
               animator?.duration = it.duration
           }
        }
        for (callback in listeners){
            callback.onAnimationStart(show, config)
        }
        // Instant changes have no end handler, so visibility listeners are told here; animated
        // ones are told from onAnimationEnd.
        if (animator == null) {
            for (callback in listeners) {
                callback.onVisibilityChanged(show)
            }
        }
    }

    private fun onAnimationUpdate(show: Boolean, animation: ValueAnimator) {
        // Alpha reaches its target at 60% of progress, 120 ms into the 200 ms run, while
        // translation moves evenly over the whole run. At value 0.3, with H as the default height,
        // showing gives alpha 0.5 and translationY 0.7H; hiding gives alpha 0.5 and translationY
        // 0.3H.
        val value = (animation.animatedValue as Float)
        alpha = if ((show)) {
            0f + min(1f, value / 0.6f)
        } else {
            1 - min(1f, value / 0.6f)
        }
        translationY =
            (if ((show)) (1 - value) else value) * EditTextBarHeightController.getDefaultInstructionHeight()

        for (callback in listeners){
            callback.onAnimationProgress(show, translationY, value)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(dataList: MutableList<InstructionStyle>?) {
        // vModel must already be bound, because the adapter is built from it on the first non-null
        // data.
        ThreadManager.runOnUiThread {
            dataList?.let {
                if (adapter == null) {
                    adapter = SuggestionAdapter(context, vModel, bizContext)
                    recycleView.adapter = adapter
                }
                adapter?.let { adapter ->
                    if (adapter.items != null) {
                        val diffCallback = InstructionDiffCallback(adapter.items!!, dataList)
                        val diffResult = DiffUtil.calculateDiff(diffCallback)
                        adapter.items = dataList
                        diffResult.dispatchUpdatesTo(adapter)
                    } else {
                        adapter.items = dataList
                        adapter.notifyItemRangeChanged(0, dataList.size)
                    }
                }
                // An empty list still replaces the adapter contents and then hides the bar with
                // animation. A null list leaves the adapter untouched and only hides.
                showInstructionBar(it.isNotEmpty(), true)
            }
            if (dataList == null) {
                showInstructionBar(false, true)

            }
        }
    }

    private class BindDataEmitter(private val view: InstructionBarView) :
        FlowCollector<List<InstructionStyle>?> {
        override suspend fun emit(value: List<InstructionStyle>?) {
            // allowShow is refreshed before setData so that the show request setData makes sees
            // the same emptiness as the list just emitted.
            view.allowShow = !view.vModel.isEmpty()
            view.setData(value?.toMutableList())
        }
    }

    private class BindVisibilityEmitter(private val view: InstructionBarView) :
        FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            view.showInstructionBar(value)
        }

    }

}
