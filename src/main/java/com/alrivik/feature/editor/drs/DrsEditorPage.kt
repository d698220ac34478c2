/*
 * Builds the bottom-anchored editor panel: a ComposeEditor view, a full-width layer behind it and
 * a 26dp strip under it. The editor's text, close and height callbacks go straight to the
 * ComposeEditorInput presenter. ComposeEditorWindow calls onShowIme and onHideIme, which record
 * keyboard visibility and change how a tap on the page behaves, according to
 * config.outsideTouchAction.
 */
package com.alrivik.feature.editor.drs

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import app.editor.drs.ComposeEditorInput
import app.editor.drs.DrsEditorClickListener
import app.sysinfo.DimenUtil

import com.bririlin.browser.R
import com.alrivik.feature.editor.ComposeEditorConfig
import com.alrivik.feature.editor.main.ImeHostEditor
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.util.ime.ImeAnimationHolder

import compose.editor.ui.ComposeInputWidget

import editorcore.WelleVex2LayoutObserver
import editorcore.ComposeEditor

@SuppressLint("ViewConstructor")
class DrsEditorPage(
    context: Context,
    private val presenter: ComposeEditorInput,
    private val config: ComposeEditorConfig,
) : ConstraintLayout(context), ImeHostEditor, ThemeChangeListener {
    companion object { const val DEFAULT_VALUE = 0 }

    /**
     * Only onShowIme and onHideIme change it, and mode 1 of applyOutsideTouchAction reads it.
     */
    private var imeVisible = false

    /**
     * Runs before the editor property below, because initializers run in declaration order, so
     * setConfig already sees these theme names.
     */
    init {
        config.uiConfig.defaultBgThemeColor = "drs_editor_bg"
        config.uiConfig.defaultBorderThemeColor = "drs_editor_border"
    }

    val editor: ComposeEditor = WelleVex2LayoutObserver(context).apply {
        setOnTextChanged { text: String -> onTextChanged(text) }
        setOnClose { onPresenterClose() }
        setOnInputHeightChanged { height: Int -> onInputHeightChanged(height) }
        setConfig(config)
        prepare()
        layout()
    }.build()

    private val bottomLayer = View(context).apply {
        id = View.generateViewId()
    }

    private val bottomHandle = View(context).apply {
        id = View.generateViewId()
    }
    /**
     * All three return the page itself, so the window adds this whole layout as its layer and
     * watches the keyboard on it.
     */
    override fun getContentView(): View = this
    override fun getImeHostView(): View = this
    override fun getImeAnimView(): View = this

    override fun onShowIme() {
        imeVisible = true
        applyOutsideTouchAction()
    }

    override fun onHideIme() {
        imeVisible = false
        applyOutsideTouchAction()
    }

    val contentHeight: Int get() = bottomLayer.height + bottomHandle.height
    override fun getImeConfig(): ImeAnimationHolder = presenter.createImeAdapter()
    val isShowing: Boolean get() = parent != null


    /**
     * Must stay after editor and the two views, which it uses. The editor sits on the parent
     * bottom with 6dp side margins and an 8dp bottom margin. The layer spans from the editor's top
     * to the parent bottom, and the handle hangs below the editor. The editor is added last, so it
     * draws on top.
     */
    init {
        addView(bottomLayer,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_CONSTRAINT).apply {
                topToTop = editor.view.id
                bottomToBottom = LayoutParams.PARENT_ID
            }
        )
        addView(bottomHandle,
            LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.toPx(26f)).apply {
                topToBottom = editor.view.id
            }
        )
        addView(editor.view,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = LayoutParams.PARENT_ID
                val margin = DimenUtil.toPx(6f)
                setMargins(margin, 0, margin, DimenUtil.toPx(8f))
            }
        )
        // Clickable strips consume their own taps, so those taps never reach the page's
        // outside-touch listener.
        bottomLayer.setOnClickListener(DrsEditorClickListener())
        bottomHandle.setOnClickListener(DrsEditorClickListener())
        // At this point imeVisible is false, so mode 1 leaves the page non-clickable.
        applyOutsideTouchAction()
    }

    private fun onOutsideTouchHidePanel(view: View) {
        editor.findWidget(ComposeInputWidget::class.java)?.hideKeyboard()
    }

    private fun onPresenterClose(){
        presenter.dismiss()
    }
    private fun onOutsideTouchClose(view: View) {
        presenter.dismiss()
    }
    private fun onInputHeightChanged(height: Int){
        presenter.reportHeightChanged(0)
    }
    private fun onTextChanged(text: String){
        presenter.onConfirm(text)
    }
    /**
     * In mode 1 the page is clickable only while the keyboard is up, and a tap hides the keyboard;
     * once it is hidden the listener stays, but isClickable false stops taps. In mode 2 a tap
     * closes the editor whatever the keyboard state. Any other value changes nothing.
     */
    private fun applyOutsideTouchAction() {
        when(config.outsideTouchAction){
            1 /* hide the keyboard on outside touch */-> {
                if(imeVisible){
                    setOnClickListener { onOutsideTouchHidePanel(it) }
                    isClickable = true
                }else{
                    isClickable = false
                }
            }
            2 /* close the editor on outside touch */-> {
                setOnClickListener { onOutsideTouchClose(it) }
            }
        }
    }

    /**
     * The handle swaps between the day and night drawables.
     */
    override fun onThemeChanged() {
        editor.onThemeChanged()
        bottomLayer.setBackgroundColor(ResourceUtil.getColor("drs_editor_bottom_layer_bg"))
        if (ResourceUtil.isNightMode()) {
            bottomHandle.setBackgroundResource(R.drawable.drs_editor_bottom_layer_bg_night)
        } else {
            bottomHandle.setBackgroundResource(R.drawable.drs_editor_bottom_layer_bg_day)
        }
    }

    /**
     * Both methods do nothing if the editor has no ComposeInputWidget.
     */
    fun hideContentPanel() {
        editor.findWidget(ComposeInputWidget::class.java)?.hideKeyboard()
    }

    fun showContentPanel() {
        editor.findWidget(ComposeInputWidget::class.java)?.showKeyboard()
    }

}
