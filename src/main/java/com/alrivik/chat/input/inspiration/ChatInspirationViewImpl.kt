/*
 * Shows a panel of AI-generated reply suggestions in the chat input area. bind accepts a
 * ChatInspirationComponent and collects its inspirations flow in the component's scope. Each
 * emitted list goes to setData, which posts to the UI thread, where refreshList switches between
 * the loading skeleton and the RecyclerView. The adapter is built from vModel, so a non-empty list
 * needs bind to have run first.
 */
package com.alrivik.chat.input.inspiration

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.base.ChatCompositeContract
import com.bririlin.browser.R
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.theme.ThemeType
import com.ucweb.common.util.thread.ThreadManager
import imagetools.DimenUtil.INSTANCE as DimenUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class ChatInspirationViewImpl(val windowContext: ChatWindowContext) :
    LinearLayout(windowContext.getContext()),
    ChatCompositeContract, LifecycleOwner {

    ///由 bind 进行赋值
    private lateinit var vModel: ChatInspirationComponent

    /**
     * Backs the lifecycle property so this view can act as its own LifecycleOwner.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getView(): View = this

    /**
     * The panel height is fixed at 260 dp, converted to pixels, however many suggestions are
     * shown.
     */
    override fun getViewHeight(): Int = DimenUtil.dpToPxInt(260F)

    /**
     * Created by refreshList on the first non-empty list and reused for every later list.
     */
    private var adapter: ReplyListViewAdapter? = null

    /**
     * Both views start GONE, and refreshList shows exactly one of them at a time.
     */
    private lateinit var loadingView: InspirationLoadingView
    private lateinit var recycleView: RecyclerView
    
    override fun onThemeTypeChanged(theme: ThemeType) {
    }

    init {
        orientation = VERTICAL
        // 16 dp on the sides, 5 dp on top and no bottom padding.
        setPadding(DimenUtil.dpToPxInt(16F), DimenUtil.dpToPxInt(5F), DimenUtil.dpToPxInt(16F), 0)

        //标题
        linearLayout {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            imageView {
                layoutParams = LayoutParams(DimenUtil.dpToPxInt(16F), DimenUtil.dpToPxInt(16F)).apply {
                    marginEnd = 8
                }
                setImageResource(R.drawable.ai_inspiration_icon)
                alpha = 0.35F
            }
            textView {
                layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                text = "AI自动灵感回复"
                textSize = DimenUtil.scaleSize(12F)
                setTextColor(Color.parseColor("#59FFFFFF"))
            }
        }
        // The skeleton and the list share one frame that fills the rest of the panel 12 dp below
        // the header, so they occupy the same area.
        frameLayout {
            layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                topMargin = DimenUtil.dpToPxInt(12F)
            }
            loadingView = inspirationLoadingView {
                visibility = GONE
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            }
            recycleView = recyclerView {
                visibility = GONE
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(
                    WelleVex2LayoutObserver(DimenUtil.dpToPxInt(8F)))
                //去除边缘光效
                overScrollMode = View.OVER_SCROLL_NEVER
            }
        }

        // The manager gets only a weak reference, so registering does not by itself keep this view
        // alive.
        windowContext.themeManager.registerThemeChange(true, WeakReference(this))
    }

    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry

    /**
     * A model of any other type is ignored, and vModel stays unset.
     */
    override fun bind(model: Any) {
        if (model !is ChatInspirationComponent) {
            return
        }
        this.vModel = model
        // Collection lasts as long as the component's scope, and each bind call starts another
        // collector.
        vModel.scope.launch {
            vModel.inspirations.collect {
                setData(it)
            }
        }
    }

    fun setData(dataList: List<InspirationHolder>?) {
        // Lists arrive on whatever thread the collector runs on, so the view changes are posted to
        // the UI thread.
        ThreadManager.runOnUiThread {
            refreshList(dataList, this)
        }
    }

    private fun refreshList(list: List<InspirationHolder>?, impl: ChatInspirationViewImpl) {
        // A null or empty list shows the skeleton instead of the list, so an empty result looks
        // the same as one still loading.
        if (list.isNullOrEmpty()) {
            impl.loadingView.visibility = View.VISIBLE
            impl.recycleView.visibility = View.GONE
            return
        }

        // The adapter is built only once, with the bound component, and later lists just replace
        // its data.
        if (impl.adapter == null) {
            impl.adapter = ReplyListViewAdapter(impl.vModel)
            impl.recycleView.adapter = impl.adapter
        }

        // notifyDataSetChanged rebinds every row, because the new list may differ in both size and
        // content.
        impl.adapter?.apply {
            setData(list)
            notifyDataSetChanged()
        }
        // The list becomes visible only after the adapter holds the data.
        impl.loadingView.visibility = View.GONE
        impl.recycleView.visibility = View.VISIBLE
    }
}
