/*
 * Builds, entirely in code, a panel for choosing prompts: a title, a preview area with the current
 * prompt text and the chosen prompt chips, a divider, a scrolling list of category prompts, a
 * white bottom strip and a confirm button. showDialog creates the view, calls bindPrompt to fill
 * the texts and the category data from MellaZoConfigManager, puts it in a SwipeDismissDialog and,
 * when that dialog is dismissed, passes the joined selection to the listener. The selection lives
 * in promptList; togglePrompt changes it and redraws the chips in the preview. The init block
 * sizes the panel to 75% of the screen height and, after the first layout, gives the list whatever
 * height the title and preview leave.
 */
package com.alrivik.feature.searchpage.mellazo.promptselect

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager
import com.alrivik.feature.searchpage.cms.MellaZoPromptData
import com.alrivik.ui.resource.ResourceUtil
import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 提示词选择面板
 */
class QkEvoMellaZoPromptSelectView(
    val mContext: Context,
    var isInPanel: Boolean = false
) :
    ConstraintLayout(mContext) {

    companion object {
        /**
         * 显示提示词选择弹窗
         */
        @JvmStatic
        fun showDialog(isPanel: Boolean, context: Context?, promptText: String?, listener: PromptSelectListener?) {
            // A null context returns at once, so no dialog is shown and the listener is never
            // called.
            context ?: return
            // Any exception while building or showing is swallowed; the caller then gets no dialog
            // and no callback.
            try {
                val selectView = QkEvoMellaZoPromptSelectView(context)
                // isInPanel is set after construction but before the exposure report below, which
                // reads it.
                selectView.isInPanel = isPanel
                val dialog = SwipeDismissDialog(context)
                // The dialog's dismiss becomes the confirm button's action, so confirming only
                // closes the dialog and the result is delivered by the dismiss listener.
                selectView.bindPrompt(promptText, dialog::dismiss)
                dialog.setContentView(selectView)
                // Runs on every dismissal, by the confirm button or otherwise, and passes only the
                // chosen prompts (an empty string if none); the original promptText is not part of
                // this value.
                dialog.setOnDismissListener {
                    listener?.onPromptSelected(dialog, selectView.prompts)
                }
                // One exposure is reported per call, before the dialog is shown.
                MellaZoStatistics.reportFeatureWordsExpose(selectView.isInPanel)
                dialog.show()
            } catch (_: Exception) {
            }
        }

        /** The same as showDialog (the name the Java callers use). */
        @JvmStatic
        fun show(isPanel: Boolean, context: Context?, promptText: String?, listener: PromptSelectListener?) {
            showDialog(isPanel, context, promptText, listener)
        }

        /**
         * 显示提示词选择弹窗（以函数回调接收提示词）
         */
        @JvmStatic
        fun showDialogWithCallback(isPanel: Boolean, context: Context?, promptText: String?, listener: (String) -> Unit) {
            // Adapts the two-argument listener to a plain string callback, dropping the dialog; it
            // fires on every dismissal, like showDialog's listener.
            showDialog(isPanel, context, promptText) { dialog, prompts ->
                listener.invoke(prompts)
            }
        }
    }

    /**
     * Declared as a fun interface so Kotlin callers, such as showDialogWithCallback, can pass a
     * lambda.
     */
    fun interface PromptSelectListener {
        fun onPromptSelected(dialog: Dialog, prompts: String)
    }

    private val titleView = TextView(mContext)
    private val previewContent: LinearLayout
    private val previewText = TextView(mContext)

    /** 是否已展示过 hint（标记为 hint 时为 true） */
    private var hintShown: Boolean = false

    private val divider = View(mContext)
    private val listContainer: LinearLayout
    private val listScroll: NestedScrollView
    private val recyclerView = RecyclerView(mContext)
    private val confirmButton = Button(mContext)
    private val bottomSpace = View(mContext)
    /**
     * Category data copied from the config list in bindPrompt; the same list is handed to the
     * adapter and searched by findMellaZoPromptDataByPrompt.
     */
    private val promptData = ArrayList<MellaZoPromptData>()
    private var promptAdapter: CategoryPromptAdapter? = null
    /**
     * Chosen prompts in the order they were picked; togglePrompt removes an existing entry instead
     * of adding it again, so it holds no duplicates.
     */
    private var promptList = mutableListOf<String>()

    // 动态创建的布局容器
    private var previewWrapper: ConstraintLayout? = null
    private var previewScroll: NestedScrollView? = null

    private var categoryView: CategoryPromptItemView? = null

    /**
     * Joins the chosen prompts with a full-width comma, e.g. ["a","b","c"] gives "a，b，c"; an empty
     * list gives "".
     */
    val prompts: String
        get() {
            if (promptList.isEmpty()) return ""
            val builder = StringBuilder()
            for (i in promptList.indices) {
                val s = promptList[i]
                if (i != 0) {
                    builder.append("，$s")
                } else {
                    builder.append(s)
                }
            }
            return builder.toString()
        }

    init {
        // Posted so it runs after the first layout pass, when measured heights are known. Example:
        // screen 2000px gives 1500, minus title 60, preview 300 and 8dp (24px at density 3) leaves
        // 1116px for the list.
        post {
            val containerLp = listContainer.layoutParams as ViewGroup.LayoutParams
            val titleHeight = titleView.height
            val previewHeight = previewWrapper?.height ?: 0
            val screenHeight = (ScreenMetrics.getScreenHeight() * 0.75f).toInt()
            containerLp.height = screenHeight - titleHeight - previewHeight - DimenUtil.dpInt(8)
            listContainer.layoutParams = containerLp
        }
        // The panel itself is fixed at 75% of the screen height, the same base used in the posted
        // calculation above.
        val selfLp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            (ScreenMetrics.getScreenHeight() * 0.75f).toInt()
        )
        selfLp.constrainedWidth = true
        layoutParams = selfLp

        // === 动态创建布局容器 ===

        // 标题
        titleView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                DimenUtil.dpInt(0f),
                DimenUtil.dpInt(21f),
                DimenUtil.dpInt(0f),
                DimenUtil.dpInt(7f)
            )
        }

        // 预览区容器
        previewWrapper = object : ConstraintLayout(mContext) {
            // The wrapper never intercepts touches, so they reach the preview scroll inside it.
            override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false
        }.apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            setMaxHeight(DimenUtil.dpInt(137))
            setMinHeight(DimenUtil.dpInt(90))
        }

        // Intercepting every touch sends all gestures in the preview to this scroll view rather
        // than to the chips inside it, and reporting that it can always scroll vertically makes
        // any code that checks this treat it as scrollable in both directions.
        previewScroll = object : NestedScrollView(mContext) {
            override fun canScrollVertically(direction: Int): Boolean = true
            override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true
        }.apply {
            // Height 0 together with the top and bottom constraints set further down makes the
            // scroll fill the wrapper, whose height stays between 90dp and 137dp.
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
            ).apply { horizontalWeight = 1f }
            isFillViewport = true
            setPadding(
                DimenUtil.dpInt(21.5f),
                DimenUtil.dpInt(0f),
                DimenUtil.dpInt(21.5f),
                DimenUtil.dpInt(0f)
            )
        }

        // previewContent (垂直LinearLayout，放在previewScroll内)
        // 包含题词文字 previewText 和提词列表 categoryView
        previewContent = LinearLayout(mContext).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
        }

        // CategoryPromptItemView
        categoryView = CategoryPromptItemView(mContext, needHScroll = false).apply {
            mCategoryTitle.visibility = View.GONE
            mPromptItemAdapter?.setClickable2(false)
            isNestedScrollingEnabled = false
            setPadding(0, 0, 0, DimenUtil.dpInt(27))
        }

        // 分割线
        divider.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimenUtil.dpInt(1.15f)
        )

        // 推荐提示词列表容器
        listContainer = LinearLayout(mContext).apply {
            // The half-screen height is only a starting value; the posted block in init replaces
            // it. The 104dp bottom padding equals bottomSpace's height, so the last items can
            // scroll clear of the white strip and the button.
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                (ScreenMetrics.getScreenHeight() * 0.5f).toInt()
            )
            setMinHeight(DimenUtil.dpInt(200))
            setPadding(
                DimenUtil.dpInt(21.5f),
                DimenUtil.dpInt(0f),
                DimenUtil.dpInt(21.5f),
                DimenUtil.dpInt(104f)
            )
        }

        // listScroll
        listScroll = NestedScrollView(mContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // RecyclerView
        promptAdapter = CategoryPromptAdapter().apply {
            // The adapter's item events go to a PromptEditCallback that holds a reference to this
            // view.
            setItemListener(PromptEditCallback(this@QkEvoMellaZoPromptSelectView))
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(mContext).apply {
                orientation = RecyclerView.VERTICAL
            }
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            adapter = promptAdapter
        }

        // 底部白色背景区域
        bottomSpace.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimenUtil.dpInt(104)
        )

        // 底部按钮
        confirmButton.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimenUtil.dpInt(50)
        ).apply {
            // The button sits 35dp above the bottom, inside the 104dp white strip it shares with
            // bottomSpace.
            setMargins(
                DimenUtil.dpInt(20f),
                DimenUtil.dpInt(0f),
                DimenUtil.dpInt(20f),
                DimenUtil.dpInt(35)
            )
        }

        // 将所有子 view 添加到 self
        addView(titleView)
        addView(previewWrapper)
        addView(divider)
        addView(listContainer)
        addView(bottomSpace)
        addView(confirmButton)

        // 设置 previewScroll
        previewContent.addView(previewText)
        previewContent.addView(categoryView)
        previewScroll?.addView(previewContent)
        previewWrapper?.addView(previewScroll)

        // 设置 listContainer
        listScroll.addView(recyclerView)
        listContainer.addView(listScroll)

        // 动态设置ID
        titleView.id = View.generateViewId()
        previewWrapper?.id = View.generateViewId()
        divider.id = View.generateViewId()
        listContainer.id = View.generateViewId()
        bottomSpace.id = View.generateViewId()
        confirmButton.id = View.generateViewId()

        // === 设置约束关系（根容器 + previewScroll）===
        val selfConstraint = ConstraintSet()
        selfConstraint.clone(this)
        // In ConstraintSet, 3 is TOP, 4 is BOTTOM and 0 is PARENT_ID, so this pins the title to
        // the top of the panel.
        selfConstraint.connect(titleView.id, 3, 0, 3)
        previewWrapper?.let { wrapper ->
            selfConstraint.connect(
                wrapper.id, 3, titleView.id, 4,
                DimenUtil.dpInt(7)
            )
        }
        selfConstraint.connect(divider.id, 3, previewWrapper!!.id, 4)
        selfConstraint.connect(listContainer.id, 3, divider.id, 4)
        // The list is tied both to the divider and to the panel bottom; once its height matches
        // that gap, it fills it exactly.
        selfConstraint.connect(listContainer.id, 4, 0, 4)
        selfConstraint.connect(bottomSpace.id, 4, 0, 4)
        selfConstraint.connect(confirmButton.id, 4, 0, 4)
        selfConstraint.applyTo(this)

        // previewScroll: 确保 ConstraintSet 约束完整
        previewScroll?.id = View.generateViewId()
        val scrollSet = ConstraintSet()
        scrollSet.clone(previewWrapper)
        previewScroll?.let { scroll ->
            scrollSet.connect(scroll.id, 3, 0, 3)
            scrollSet.connect(scroll.id, 4, 0, 4)
        }
        scrollSet.applyTo(previewWrapper)

        // === 设置样式 ===
        titleView.apply {
            // The pixel dimension is cut to a whole number before being used as the text size.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.search_input_size_evo_ai_pic_title).toInt().toFloat())
            setTextColor(ResourceUtil.getColor("Text_Grey2", 1f))
            setPadding(
                DimenUtil.dpInt(21.5f),
                DimenUtil.dpInt(0f),
                DimenUtil.dpInt(21.5f),
                DimenUtil.dpInt(0f)
            )
        }

        previewText.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.search_input_size_evo_ai_pic_preview_text).toInt().toFloat())
            setPadding(
                DimenUtil.dpInt(0f),
                DimenUtil.dpInt(0f),
                DimenUtil.dpInt(0f),
                DimenUtil.dpInt(6f)
            )
            setTextColor(ResourceUtil.getColor("Text_Black", 1f))
            setTypeface(null, Typeface.BOLD)
            setLineSpacing(0f, 1.5f)
        }

        divider.apply {
            setBackgroundColor(ResourceUtil.getColor("Line", 1f))
        }

        bottomSpace.apply {
            setBackgroundColor(ResourceUtil.getColor("Icon_White", 1f))
        }

        confirmButton.apply {
            val r = DimenUtil.dpInt(12)
            // Rounded rectangle with all four corners at 12dp, filled with the button colour.
            background = ResourceUtil.getRoundRectDrawable(r, r, r, r, ResourceUtil.getColor("Button_Blue", 1f))
            setTextColor(ResourceUtil.getColor("White_Constant", 1f))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.getDimension(R.dimen.search_input_size_evo_ai_pic_button_size).toInt().toFloat()
            )
        }

    }

    /** 查找包含指定提示词的分类数据 */
    private fun findMellaZoPromptDataByPrompt(prompt: String): MellaZoPromptData? {
        // Returns the first category whose dataList contains the prompt exactly, skipping
        // categories whose list is null; returns null when none matches.
        for (data in promptData) {
            val dataList = data.dataList ?: continue
            for (item in dataList) {
                if (item == prompt) return data
            }
        }
        return null
    }

    /** 延迟 ms 毫秒后在主线程将预览区滚动到底部 */
    private fun slideToEndDelay(ms: Long): Job {
        // Each call starts a new coroutine on a fresh scope: it waits ms on the default
        // dispatcher, then scrolls the preview to the bottom on the main thread, giving the
        // changed content time to be laid out first.
        return CoroutineScope(AppDispatchers.Default).launch {
            delay(ms)
            withContext(Dispatchers.Main) {
                previewScroll?.fullScroll(FOCUS_DOWN)
            }
        }
    }

    /** 选中/取消一个提示词：加入预览区的提词列表，已选中的再次点击则移除 */
    fun togglePrompt(prompt: String) {
        // remove returns true when the prompt was already chosen, so a second tap deselects it:
        // [a,b] toggling b gives [a]; toggling c then gives [a,c].
        if (!promptList.remove(prompt)) {
            promptList.add(prompt)
        }
        // A copy of the list is passed, so categoryView never holds the live promptList.
        categoryView?.setData(null, ArrayList(promptList))
        slideToEndDelay(100)
    }

    fun bindPrompt(promptText: String?, dismissCallback: () -> Unit) {
        try {
            // Null or blank text shows the grey placeholder and no scroll is scheduled; otherwise
            // the given text is shown and the preview is scrolled to the bottom after 100ms.
            if (promptText.isNullOrBlank()) {
                previewText.text = "描述你想创作的图片"
                previewText.setTextColor(ResourceUtil.getColor("Text_Grey3", 1f))
                hintShown = true
            } else {
                previewText.text = promptText
                slideToEndDelay(100)
            }
            titleView.text = "提示词预览"
            confirmButton.text = "确定"
            confirmButton.setOnClickListener{ dismissCallback() }
            // If the config list is null, the existing category data is left as it is; null
            // entries are dropped before the adapter receives the list.
            MellaZoConfigManager.getInstance().promptList?.let { list ->
                promptData.clear()
                for (d in list) {
                    if (d != null) {
                        promptData.add(d)
                    }
                }
                promptAdapter?.setData(promptData)
            }
            // This immediate scroll runs before layout; the delayed scroll scheduled above covers
            // the case where content is not yet measured. Any exception leaves the view only
            // partly bound.
            previewScroll?.fullScroll(FOCUS_DOWN)
        } catch (_: Exception) {
        }
    }

}
