package com.alrivik.feature.searchpage.searchbar

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import ai.search.SearchImgHolder
import app.velvavio.SearchFileItem
import app.velvavio.SearchPhotoItem
import com.alrivik.feature.homepage.aimultimode.AiMultiModeContainer
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkBtn
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoReferPicImageBtn
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoTextPolishLayer
import com.alrivik.feature.searchpage.model.SearchAction
import com.alrivik.feature.searchpage.searchbar.file.SearchAIVideoFileView
import com.alrivik.feature.searchpage.searchbar.querytip.QueryTipView
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import presenter.BasePresenter

/**
 * The search page's input bar: an edit field with a clear button and an action button, the AI
 * mode row, the attached-file row (pictures, or head/tail frames for AI video), the query tip and
 * an optional voice button. Subclasses may override [getCurrentAIVideoSelectPolishId].
 */
open class SearchEditor(context: Context) : AbsSearchBar(context) {

    @JvmField var presenter: SearchBarPresenter? = null
    @JvmField var evoVoiceListener: SearchBarListener? = null
    @JvmField val editText: SearchEditText = SearchEditText(context)
    @JvmField val clearButton: ImageView = ImageView(context)
    @JvmField val actionIcon: ImageView = ImageView(context)
    @JvmField val slAction: FrameLayout = FrameLayout(context)
    @JvmField val multiModeContainer: AiMultiModeContainer = AiMultiModeContainer(context)
    @JvmField val mellaZoDeepThinkBtn: MellaZoDeepThinkBtn = MellaZoDeepThinkBtn(context)
    @JvmField val mellaZoReferPicBtn: MellaZoReferPicImageBtn = MellaZoReferPicImageBtn(context)
    @JvmField val queryTipView: QueryTipView = QueryTipView(context)
    @JvmField val fileItems: MutableList<SearchFileItem> = ArrayList()
    @JvmField var autoShowKeyboard: Boolean = false

    var curAction: SearchAction = SearchAction.SEARCH

    private val root = LinearLayout(context)
    private val inputRow = LinearLayout(context)
    private val fileRow = LinearLayout(context)
    private val aiVideoFileView = SearchAIVideoFileView(context)
    private val polishLayer = MellaZoTextPolishLayer(context)
    private val evoVoiceView = EvoVoiceView(context, 16)
    private var mirrorManager: SearchBarMirrorManager? = null
    private var inEvoVoiceModel = false
    private var voiceMode = false
    private var actionEnabled = false
    private var actionLabel: String = ""
    private var selectedModel: AiSearchModelConfig.AiModelItem? = null
    private var searchExtra: SearchImgHolder? = null
    private var minHeightBeforeSlide = -1

    init {
        root.orientation = LinearLayout.VERTICAL
        inputRow.orientation = LinearLayout.HORIZONTAL
        inputRow.gravity = Gravity.CENTER_VERTICAL
        fileRow.orientation = LinearLayout.HORIZONTAL
        fileRow.visibility = View.GONE
        aiVideoFileView.visibility = View.GONE
        queryTipView.visibility = View.GONE
        evoVoiceView.visibility = View.GONE

        editText.background = null
        inputRow.addView(editText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        inputRow.addView(clearButton)
        inputRow.addView(mellaZoReferPicBtn)
        slAction.addView(actionIcon, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        inputRow.addView(slAction)

        root.addView(queryTipView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(fileRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(aiVideoFileView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(inputRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(multiModeContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(mellaZoDeepThinkBtn)
        addView(root, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(evoVoiceView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(polishLayer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        clearButton.visibility = View.GONE
        clearButton.setOnClickListener { clearText() }
        slAction.setOnClickListener { if (actionEnabled) presenter?.submitSearch() }
        // The keyboard's search key submits as the action button does.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && actionEnabled) presenter?.submitSearch()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        editText.addTextChangedListener(SearchEditorTextWatcher(this))
        editText.setOnTouchListener(SearchEditorTouchListener(this))
        val voiceTask = SearchEditorTask(this)
        evoVoiceView.setOnLongClickListener(SearchEditorLongClickListener(this, voiceTask))
        evoVoiceView.setOnClickListener(SearchEditorClickListener(this))
        evoVoiceView.setEvoVoiceButtonListener(SearchEditorBarListener(this))
        mellaZoDeepThinkBtn.setOnUIChangeListener(DeepThinkListener(this))
        mellaZoReferPicBtn.setOnClickListener(AiUploadClickListener(this))
        queryTipView.setOnClickListener(AiAgentTaskDataListener(this))
        aiVideoFileView.setSelectToUpload(SearchEditorBoolCallback(this)::invoke)
        aiVideoFileView.setOnRemoveClicked { item -> removeFileItem(item) }
        onThemeChanged()
        updateSearchButtonState()
    }

    // ---- AbsSearchBar / SearchBarView ----

    override fun getInputText(): String = editText.text?.toString() ?: ""

    override fun setInputText(text: String) {
        editText.setText(text)
        editText.setSelection(editText.text?.length ?: 0)
    }

    override fun setTempHint(text: String) {
        editText.hint = text
    }

    override fun getQueryTipView(): QueryTipView = queryTipView

    @Deprecated("已废弃")
    override fun setActionButtonText(text: String) {
        actionLabel = text
        actionIcon.contentDescription = text
    }

    override val isActionEnable: Boolean
        get() = actionEnabled

    override fun getEditText(): AppCompatEditText? = editText

    override val searchModeView: AiMultiModeContainer
        get() = multiModeContainer

    override val editLayout: ConstraintLayout?
        get() = null

    override fun setPresenter(presenter: BasePresenter) {
        this.presenter = presenter as? SearchBarPresenter
    }

    override fun switchVoiceMode(hideInputButton: Boolean?, focus: Boolean?) {
        switchInputMode(true, focus == true)
    }

    override fun setInEvoVoiceModel(isInEvoVoiceModel: Boolean) {
        inEvoVoiceModel = isInEvoVoiceModel
        evoVoiceView.visibility = if (isInEvoVoiceModel && voiceMode) View.VISIBLE else View.GONE
    }

    override fun setEvoVoiceButtonListener(listener: SearchBarListener?) {
        evoVoiceListener = listener
    }

    /** Kotlin callers assign the voice listener as a property. */
    var evoVoiceButtonListener: SearchBarListener?
        @JvmName("evoVoiceButtonListenerValue") get() = evoVoiceListener
        @JvmName("assignEvoVoiceButtonListener") set(value) {
            evoVoiceListener = value
        }

    override val isInEvoVoiceState: Boolean
        get() = inEvoVoiceModel && voiceMode

    override val isFileListViewVisible: Boolean
        get() = fileRow.visibility == View.VISIBLE || aiVideoFileView.visibility == View.VISIBLE

    override fun setFileListVisible(visible: Boolean) {
        fileRow.visibility = if (visible && fileItems.isNotEmpty()) View.VISIBLE else View.GONE
        updateSearchButtonState()
    }

    override fun setAIVideoFileViewVisibility(visible: Boolean) {
        aiVideoFileView.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) aiVideoFileView.clearFrames()
        updateSearchButtonState()
    }

    override fun isFileListValid(): Boolean = fileItems.isNotEmpty() && fileItems.all { it.uploadSuccess == true }

    override fun getFileItems(): List<SearchFileItem> = fileItems

    override fun isSearchExtraEnabled(): Boolean = searchExtra != null

    override fun getSearchExtra(): SearchImgHolder? = searchExtra

    override fun getSearchExtraForMellaZo(): SearchImgHolder? = searchExtra

    override fun getSearchExtraForAiVideo(): SearchImgHolder? = searchExtra

    override fun isValidImgSearch(): Boolean = fileItems.any { it is SearchPhotoItem } && isFileListValid()

    override fun getMellaZoDeepThinkBtn(): MellaZoDeepThinkBtn? = mellaZoDeepThinkBtn

    override fun getMellaZoReferPicBtn(): MellaZoReferPicImageBtn? = mellaZoReferPicBtn

    override fun getMellaZoTextPolishLayer(): MellaZoTextPolishLayer? = polishLayer

    override fun setAutoShowKeyboard(enable: Boolean) {
        autoShowKeyboard = enable
    }

    override fun onPageShown() {
        if (autoShowKeyboard) showKeyboard()
    }

    override fun onPageHidden() {
        hideKeyboard()
    }

    // ---- editor operations ----

    /** The polish id of the AI video selection; the AI video panel supplies it. */
    open fun getCurrentAIVideoSelectPolishId(): String? = null

    fun setMirrorManager(manager: SearchBarMirrorManager?) {
        mirrorManager = manager
        editText.setOnFocusChangeListener { _, hasFocus -> manager?.onFocusChanged(hasFocus) }
    }

    fun switchSearchAction2(action: SearchAction) {
        curAction = action
        val aiVideo = action == SearchAction.AI_VIDEO
        setAIVideoFileViewVisibility(aiVideo)
        if (aiVideo) setFileListVisible(false)
        refreshActionButton()
    }

    fun changeSearchModel(item: AiSearchModelConfig.AiModelItem?) {
        selectedModel = item
        curAction = if (item == null) SearchAction.SEARCH else SearchAction.AI_MODEL
        refreshActionButton()
    }

    fun switchInputMode(voice: Boolean, focus: Boolean) {
        voiceMode = voice
        evoVoiceView.visibility = if (voice && inEvoVoiceModel) View.VISIBLE else View.GONE
        editText.visibility = if (voice && inEvoVoiceModel) View.INVISIBLE else View.VISIBLE
        if (!voice && focus) showKeyboard() else if (voice) hideKeyboard()
    }

    /** Before voice input starts: the keyboard goes away and open popups close. */
    fun prepareSearchInput() {
        dismissAddPopup()
        hideKeyboard()
        editText.clearFocus()
    }

    fun dismissAddPopup() {
        queryTipView.hide()
    }

    fun onDetachPopup() {
        dismissAddPopup()
    }

    fun onKeyboardHidden() {
        mirrorManager?.resetMirrorSearchBar()
    }

    fun showKeyboard() {
        editText.isEnabled = true
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun clearText() {
        editText.setText("")
        evoVoiceListener?.onSearchCleared()
    }

    fun updateSearchButtonState() {
        actionEnabled = getInputText().isNotBlank() || fileItems.isNotEmpty() ||
            (curAction == SearchAction.AI_VIDEO && !aiVideoFileView.isEmpty())
        actionIcon.alpha = if (actionEnabled) 1f else 0.25f
        slAction.isEnabled = actionEnabled
    }

    fun refreshActionButton() {
        updateSearchButtonState()
    }

    fun updateActionButtonEnabled(enabled: Boolean) {
        actionEnabled = enabled
        actionIcon.alpha = if (enabled) 1f else 0.25f
        slAction.isEnabled = enabled
    }

    fun onThemeChanged() {
        editText.setTextColor(ResourceUtil.getColor("Text_Black"))
        editText.setHintTextColor(ResourceUtil.getColor("Text_Grey3"))
        clearButton.setImageDrawable(ResourceUtil.getIconDrawable("search_page_ic_clear.png"))
        actionIcon.setImageDrawable(ResourceUtil.getIconDrawable("search_page_ic_search.png"))
        queryTipView.onThemeChanged()
        aiVideoFileView.onThemeChanged()
        evoVoiceView.applyTheme()
    }

    /** While the page slides, the editor keeps the height it had when the slide began. */
    fun updateMinHeightForSlide(view: View?, open: Boolean, dragProgress: Float) {
        if (dragProgress > 0f && dragProgress < 1f) {
            if (minHeightBeforeSlide < 0) minHeightBeforeSlide = minimumHeight
            minimumHeight = measuredHeight
        } else if (minHeightBeforeSlide >= 0) {
            minimumHeight = minHeightBeforeSlide
            minHeightBeforeSlide = -1
        }
    }

    fun onReceiveFileItems(items: List<SearchFileItem?>) {
        for (item in items) {
            if (item != null && fileItems.none { it.filePath == item.filePath }) fileItems.add(item)
        }
        setFileListVisible(fileItems.isNotEmpty())
        handleImageSug()
    }

    fun onReceiveAiVideoFiles(items: List<SearchFileItem>, replace: Boolean) {
        if (replace) aiVideoFileView.clearFrames()
        aiVideoFileView.setData(items)
        setAIVideoFileViewVisibility(!aiVideoFileView.isEmpty())
    }

    /** Removes every AI video frame (the head/tail images); the frame strip hides with them. */
    fun removeAllAiVideoFiles() {
        aiVideoFileView.clearFrames()
        setAIVideoFileViewVisibility(false)
        updateSearchButtonState()
    }

    /** The AI picture/video panel's function list changed: the editor's MellaZo buttons follow it. */
    fun updateMellaZoButtons() {
        mellaZoDeepThinkBtn.refresh()
        handleImageSug()
    }

    private fun removeFileItem(item: SearchFileItem) {
        fileItems.remove(item)
        aiVideoFileView.removeFrame(item)
        setFileListVisible(fileItems.isNotEmpty())
    }

    /** The picture suggestions follow the attached pictures: shown while any picture is attached. */
    fun handleImageSug() {
        mellaZoReferPicBtn.alpha = if (fileItems.isEmpty()) 1f else 0.25f
        updateSearchButtonState()
    }

    fun selectAIVideoFileToUpload(fromButton: Boolean) {
        ThreadManager.runOnUiThread(ImagePickRunnable(this, fromButton))
    }

    fun handleAIVideoFileSelect(fromButton: Boolean, select: Boolean?) {
        if (select == true) selectAIVideoFileToUpload(fromButton)
    }

    companion object {
        private fun toFileItems(list: List<ImagePickerItem>?): List<SearchFileItem> {
            if (list == null) return emptyList()
            return list.mapNotNull { item ->
                val path = item.url ?: item.path ?: return@mapNotNull null
                SearchPhotoItem(path, !android.webkit.URLUtil.isNetworkUrl(path), item.size, null, null)
            }
        }

        /** Picked pictures become file items; called off the UI thread, applied on it. */
        @JvmStatic
        fun handleImageFiles(editor: SearchEditor, list: List<ImagePickerItem>?) {
            val items = toFileItems(list)
            if (items.isNotEmpty()) ThreadManager.runOnUiThread(ReceiveFileItemsTask(editor, items))
        }

        /** AI picture/video picks: for AI video they become frames, otherwise attached pictures. */
        @JvmStatic
        fun handleAiImageFiles(editor: SearchEditor, replace: Boolean?, list: List<ImagePickerItem>?) {
            val items = toFileItems(list)
            if (items.isEmpty()) return
            ThreadManager.runOnUiThread {
                if (editor.curAction == SearchAction.AI_VIDEO) editor.onReceiveAiVideoFiles(items, replace == true)
                else editor.onReceiveFileItems(items)
            }
        }

        /** A long press on the voice button starts voice input through the press task. */
        @JvmStatic
        fun handleVoiceLongClick(editor: SearchEditor, task: SearchEditorTask, view: View) {
            editor.switchInputMode(true, false)
            task.onPressStart()
        }

        /** Touching the field leaves voice mode and shows the mirror bar while typing. */
        @JvmStatic
        fun handleEditTextTouch(editor: SearchEditor, view: View, event: MotionEvent) {
            if (event.action == MotionEvent.ACTION_UP) {
                if (editor.voiceMode) editor.switchInputMode(false, true)
                editor.mirrorManager?.onFocusChanged(true)
            }
        }
    }
}
