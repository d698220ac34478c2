/*
 * Hosts a vertical list of effect intensity controls for one node. setData stores the node and
 * shows the list only when the node's intensity list is non-empty, handing that list to the
 * adapter. ContainerIntensityListener writes user changes back into the stored node and passes the
 * node to the registered Callback. The listener does nothing until setData has stored a node, and
 * it notifies no one until setCallback has run.
 */
package com.brarelor.panel.view.paramadjust

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp_ai_studio.http.data.EffectIntensityData
import node.NodeUIWrapper as NodeUiWrapper

/**
 * 参数调整容器
 */
class ParamAdjustContainer @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : FrameLayout(context, attributeSet) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    interface Callback {
        fun onParamChanged(newData: NodeUiWrapper, changed: Boolean)
    }

    private var callback: Callback? = null
    private var data: NodeUiWrapper? = null

    private val recyclerView by lazy {
        RecyclerView(context)
    }

    /**
     * The adapter is built on first access by invoking ParamAdjustProvider with this container;
     * the init block touches it, so it exists right after construction.
     */
    private val paramAdjustListAdapter by lazy(ParamAdjustProvider(this) as () -> ParamAdjustAdapter)

    init {
        recyclerView.run {
            itemAnimator = null

            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false).apply {
                orientation = RecyclerView.VERTICAL
            }

            adapter = paramAdjustListAdapter

            // The list is full width with wrap-content height, so the container's height follows
            // the list.
            this@ParamAdjustContainer.addView(this, LayoutParams(-1, -2))
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setData(data: NodeUiWrapper?) {
        this.data = data
        // The container is GONE when data, nodeWrapper or intensityList is null, or when the list
        // is empty; otherwise it becomes VISIBLE and the list is submitted.
        data?.nodeWrapper?.intensityList?.also { intensityList ->
            if (intensityList.isNotEmpty()) {
                visibility = View.VISIBLE
                paramAdjustListAdapter.submitIntensities(intensityList)
            } else visibility = View.GONE
        } ?: kotlin.run {
            visibility = View.GONE
        }
    }

    class ContainerIntensityListener(private val container: ParamAdjustContainer) : ParamAdjustView.IntensityListener {
        override fun onIntensityChanged(effectIntensity: EffectIntensityData, changed: Boolean) {
            container.data?.also { node ->
                node.nodeWrapper.intensityList?.firstOrNull { it.key == effectIntensity.key }?.also {
                    it.value = effectIntensity.value
                }
                container.callback?.onParamChanged(node, changed)
            }
        }
    }

}
