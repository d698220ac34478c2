package com.alrivik.feature.mellazo2.dialog

import analytics.EventRegistry
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import app.stat4.PageRecord
import com.alrivik.feature.aipicvideo.AiVideoCallbackRouter
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.searchpage.searchbar.SearchEditor

/**
 * AI picture input panel view, the picture counterpart of AiVideoViewNew. It holds the prompt
 * editor, the dialog that hosts it (set through handleAction), its view model and a description
 * area above the editor, which the combined picture/video panel hides.
 */
@SuppressLint("ViewConstructor")
class MellaZoViewNew(
    context: Context,
    val mode: MellaZoPanelNavigateManger.MellaZoPanelMode =
        MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE,
    val preRenderData: MellaZoUrlQueryParams? = null,
    private val inNativeResultView: Boolean = false,
) : BaseMellaZoView(context) {

    private var viewModel: MellaZoPanelViewModel? = MellaZoPanelViewModel(this, preRenderData, inNativeResultView)

    private val descContainer = FrameLayout(context)

    /**
     * The prompt editor; read as the property or through getSearchEditor()/getSearchEdit().
     */
    var searchEditor: SearchEditor? = SearchEditor(context)
        @JvmName("searchEditorValue") get

    /**
     * Dialog hosting this panel
     */
    private var dialog: MellaZoDialog? = null

    private var iUtStatPage: PageRecord? = null

    companion object {
        const val defaultIndex = 0
    }

    init {
        initObserve()
        orientation = VERTICAL
        addView(descContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(searchEditor, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun getViewModel(): MellaZoPanelViewModel? {
        return viewModel
    }

    fun getDialog(): MellaZoDialog? {
        return dialog
    }

    fun getSearchEdit(): SearchEditor? {
        return searchEditor
    }

    fun getSearchEditor(): SearchEditor? {
        return searchEditor
    }

    override fun handleAction(mellaZoDialog: MellaZoDialog) {
        this.dialog = mellaZoDialog
    }

    override suspend fun renderState(currentState: MellaZoDialogState) {
        when (currentState) {
            is MellaZoDialogState.EditTextData -> {
                getEditableView().setText(currentState.data)
                currentState.data?.length?.let { getEditableView().setSelection(it) }
            }

            else -> {}
        }
    }

    override suspend fun handleCommand(command: MellaZoDialogState2) {
        // The picture tab is the one using the default callback; its page record is made when
        // the panel is shown on it.
        if (command == MellaZoDialogState2.Shown && AiVideoCallbackRouter.isUseDefaultCallback()) {
            ensureUtStatPage()
        }
    }

    override fun applyStyle(mode: Int) {
    }

    override fun getEditableView(): AppCompatEditText {
        return searchEditor?.editText!!
    }

    override fun refreshView() {
        EventRegistry.dispatch(
            "ai_pic_panel_update_query",
            getEditableView().text?.toString()
        )
    }

    fun renderData(event: MellaZoPanelEvent?) {
        viewModel?.sendIntent(MellaZoDialogAction.RenderBackData(event))
    }

    fun hideDescContainer() {
        descContainer.visibility = View.GONE
    }

    /**
     * Creates the page record on first use and leaves an existing one unchanged.
     */
    fun ensureUtStatPage() {
        if (iUtStatPage == null) {
            iUtStatPage = MellaZoStatistics.createPanelPage(
                true,
                searchEditor?.getInputText(),
                searchEditor?.isFileListViewVisible ?: false,
                "ai_pic"
            )
        }
    }
}
