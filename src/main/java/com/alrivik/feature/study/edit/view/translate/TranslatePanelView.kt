/*
 * Builds the translation panel shown over a page on the edit screen, as a rounded white card. It
 * holds a language switcher at the top left, a status switch at the top right and a bottom row of
 * four tool buttons. A tap on a tool becomes an emit on editViewModel.translateEvents, chosen by
 * the action in that button's ItemConfig, and any touch on the panel also emits panelTouchEvent.
 * bindImageContext sets visibility from the page type and translate mode, then observes that
 * page's interactiveLiveData. applyEditState uses it to dim and disable the tools and both
 * switches while the page is not interactive.
 */
package com.alrivik.feature.study.edit.view.translate

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.imgpreview.AddMorePage
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase
import com.alrivik.feature.study.edit.result.PaperPageModel
import com.alrivik.feature.study.edit.result.data.TranslateArgs
import com.alrivik.feature.study.edit.tranlate.TransHorizontalAverageLayout
import com.alrivik.ui.resource.ResourceUtil

/**
 * This view is the single click listener for every tool item and dispatches on the ItemConfig
 * stored in each item's tag.
 */
class TranslatePanelView(context: Context, val editViewModel: CyleRioViewModel) :
    FrameLayout(context), View.OnClickListener {

    val langSwitchLayout: PaperTransSwitchLayout

    val switchLayout: TransStatusSwitchLayout

    private lateinit var toolLayout: TransHorizontalAverageLayout

    /**
     * Holds the page currently observed so its observer can be removed when another page is bound.
     * It stays null until the first page that is not an AddMorePage is bound.
     */
    private var imageContext: PagePreviewViewModelBase<PaperPageModel>? = null

    // Enables or disables the panel's controls as the page's interactive state changes
    private val visibilityObserver = Observer<Boolean> { visibility -> applyEditState(visibility) }

    init {
        val config = mutableListOf<ItemConfig>()
        switchLayout = TransStatusSwitchLayout(context, editViewModel)
        langSwitchLayout = PaperTransSwitchLayout(context, editViewModel.langViewModel)
        background = ResourceUtil.roundRect(
            DimenUtil.dp(16F),
            DimenUtil.dp(16F),
            DimenUtil.dp(16F),
            DimenUtil.dp(16F),
            Color.WHITE
        )
        // Children are added bottom to top, so the touch overlay added last sits above the
        // switches and tool row and is offered each touch first.
        addView(langSwitchLayout, LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP or Gravity.LEFT
            leftMargin = DimenUtil.dp(16F)
            topMargin = DimenUtil.dp(13F)
        })
        addView(switchLayout, LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP or Gravity.RIGHT
            rightMargin = DimenUtil.dp(16F)
            topMargin = DimenUtil.dp(13F)
        })
        toolLayout = TransHorizontalAverageLayout(context, DimenUtil.dp(48F))
        addView(toolLayout, LayoutParams(LayoutParams.MATCH_PARENT,
            DimenUtil.dp(48F)).apply {
            leftMargin = DimenUtil.dp(16F)
            rightMargin = DimenUtil.dp(16F)
            bottomMargin = DimenUtil.dp(11F)
            gravity = Gravity.BOTTOM
        })
        // Transparent overlay that reports touches without consuming them
        addView(View(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            // Returning false lets the non-clickable overlay decline the touch, so FrameLayout
            // passes it on to the views underneath. Because the gesture is declined at
            // ACTION_DOWN, this listener normally fires once per gesture.
            setOnTouchListener { v, event ->
                editViewModel.translateEvents.panelTouchEvent.emit(0)
                false
            }
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The order of these adds is the left-to-right order of the buttons, and setItemData sets
        // the row's item count from config.size, here 4.
        config.add(
            ItemConfig().apply {
                action = ITEM_ACTION.ACTION_DIVIDE
                title = ResourceUtil.getString(R.string.paper_trans_layer_tool_divide)
                icon = ResourceUtil.getDrawable(R.drawable.paper_edit_tool_translate_divide)
            }
        )
        config.add(
            ItemConfig().apply {
                action = ITEM_ACTION.ACTION_OUTLINE
                title = ResourceUtil.getString(R.string.paper_trans_layer_tool_outline)
                icon = ResourceUtil.getDrawable(R.drawable.paper_edit_tool_translate_outline)
            }
        )
        config.add(
            ItemConfig().apply {
                action = ITEM_ACTION.ACTION_COPY
                title = ResourceUtil.getString(R.string.paper_trans_layer_tool_copy)
                icon = ResourceUtil.getDrawable(R.drawable.paper_edit_tool_translate_copy)
            }
        )
        config.add(
            ItemConfig().apply {
                action = ITEM_ACTION.ACTION_EDIT_ORIGIN
                title = ResourceUtil.getString(R.string.paper_trans_layer_tool_edit_origin)
                icon = ResourceUtil.getDrawable(R.drawable.paper_edit_tool_translate_edit_origin)
            }
        )
        setItemData(config)
    }

    fun bindImageContext(imageContext: PagePreviewViewModelBase<PaperPageModel>) {
        // An AddMorePage only hides the panel. The stored imageContext and its observer are left
        // as they were.
        if (imageContext is AddMorePage) {
            visibility = GONE
        } else {
            // Translate mode is read only at bind time, and a null value counts as off.
            visibility = if (editViewModel.uiState.translateModeLiveData.value == true) {
                VISIBLE
            } else {
                GONE
            }
            // Detaching from the old page first means only the current page's interactive flag
            // drives applyEditState. observe delivers the new page's current value once the
            // lifecycle owner is active, so its state applies right away.
            this.imageContext?.interactiveLiveData?.removeObserver(visibilityObserver)
            this.imageContext = imageContext
            imageContext.interactiveLiveData.observe(
                editViewModel.editContext.lifecycleOwner,
                visibilityObserver
            )
        }
    }

    fun applyTranslateArgs(translateArgs: TranslateArgs) {
        // postValue hands the languages to the main thread later, so language observers see the
        // change after updateTranslateState has already run.
        editViewModel.langViewModel.sourceLang.postValue(translateArgs.sourceLang)
        editViewModel.langViewModel.targetLang.postValue(translateArgs.targetLang)
        switchLayout.updateTranslateState(translateArgs)
    }

    /**
     * Here visibility carries the page's interactive flag: false dims and disables every tool item
     * and makes both switch layouts unclickable, and true restores them.
     */
    private fun applyEditState(visibility: Boolean) {
        // getItems returns wrappers, and only those whose view is an ItemView are toggled.
        toolLayout.getItems().forEach { view ->
            if (view.view is ItemView) {
                (view.view as ItemView).setEditable(visibility)
            }
        }
        switchLayout.setLabelsClickable(visibility)
        langSwitchLayout.setClickableAll(visibility)
    }

    fun setItemData(config: List<ItemConfig>) {
        // An empty list leaves the current buttons in place. Otherwise the row is cleared and
        // rebuilt, and the new items start editable until the interactive observer fires again.
        if (config.isEmpty()) return
        toolLayout.removeAllViews()
        toolLayout.setTotalSize(config.size)
        config.forEach {
            val view = ItemView(context).apply {
                bind(it)
                setOnClickListener(this@TranslatePanelView)
            }
            toolLayout.addItem(view)
        }
    }

    override fun onClick(v: View?) {
        if (v is ItemView) {
            // ItemView.bind sets the tag, so this cast needs every clicked ItemView to have been
            // bound first. A null tag would throw here.
            val config = v.tag as ItemConfig
            // An action value outside the four constants matches no branch and emits nothing.
            when (config.action) {
                ITEM_ACTION.ACTION_DIVIDE -> editViewModel.translateEvents.divideEvent.emit(null)
                ITEM_ACTION.ACTION_OUTLINE -> editViewModel.translateEvents.outlineEvent.emit(null)
                ITEM_ACTION.ACTION_COPY -> editViewModel.translateEvents.copyEvent.emit(null)
                ITEM_ACTION.ACTION_EDIT_ORIGIN -> editViewModel.translateEvents.editOriginEvent.emit(null)
            }
        }
    }

    /**
     * The constants are the values used for ItemConfig.action. In this code the annotation class
     * serves only as a namespace for them.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ITEM_ACTION() {
        companion object {
            const val ACTION_DIVIDE = 0
            const val ACTION_OUTLINE = 1
            const val ACTION_COPY = 2
            const val ACTION_EDIT_ORIGIN = 3
        }
    }

    /**
     * The defaults are action 0 and an empty title with no icon, so an ItemConfig whose action is
     * never set acts as the divide tool.
     */
    class ItemConfig() {
        var action: Int = 0
        var title: String = ""
        var icon: Drawable? = null
    }

    class ItemView(context: Context) : FrameLayout(context) {

        private val iconView: ImageView
        private val labelView: TextView

        private var editable = true

        init {
            iconView = ImageView(context)
            labelView = TextView(context)
            val contentLayout = LinearLayout(context)
            contentLayout.orientation = LinearLayout.VERTICAL
            contentLayout.gravity = Gravity.CENTER
            // The icon is 24dp square, with a 2dp gap above the single-line, 22dp-high label, and
            // the pair is centred in the item.
            contentLayout.addView(iconView, LayoutParams(
                DimenUtil.dp(24F),
                DimenUtil.dp(24F)
            ).apply {
                gravity = Gravity.CENTER
                bottomMargin = DimenUtil.dp(2F)
            })
            labelView.textSize = 12F
            labelView.gravity = Gravity.CENTER
            labelView.setTextColor(Color.parseColor("#222222"))
            labelView.typeface = Typeface.DEFAULT_BOLD
            labelView.setSingleLine()
            contentLayout.addView(labelView, LayoutParams(
                LayoutParams.WRAP_CONTENT, DimenUtil.dp(22F)
            ).apply {
                gravity = Gravity.CENTER
            })
            addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            })
        }

        fun bind(config: ItemConfig) {
            labelView.text = config.title
            iconView.setImageDrawable(config.icon)
            tag = config
        }

        fun setEditable(editable: Boolean) {
            // editable starts true, so only a change of value does any work, and repeated calls
            // with the same flag are skipped.
            if (this.editable != editable) {
                this.editable = editable
                // 0.3 alpha marks the item as disabled, and clearing isClickable stops the panel's
                // click listener from firing until the item is made editable again.
                alpha = if (editable) 1.0F else 0.3F
                isClickable = editable
            }
        }
    }
}
