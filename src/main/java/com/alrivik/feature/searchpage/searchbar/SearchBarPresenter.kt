package com.alrivik.feature.searchpage.searchbar

import android.widget.EditText
import android.widget.Toast
import android.webkit.MimeTypeMap
import app.velvavio.SearchFileItem
import app.velvavio.SearchPhotoItem
import com.alrivik.feature.searchpage.cms.ImageSearchSampleConfig
import com.alrivik.feature.searchpage.main.SearchPagePresenter
import com.alrivik.ui.toast.ToastManager
import java.io.File
import java.util.Locale

/**
 * Presenter of the search editor: the search page and its panels drive the editor through it
 * (query text, action label, file row, query tip), and it hands page-wide requests on to the
 * page presenter.
 */
open class SearchBarPresenter(
    private val editor: SearchEditor,
    private val pagePresenter: SearchPagePresenter?,
) : SearchBarCallback {

    private var fileSearchToast: String? = null

    init {
        editor.presenter = this
    }

    fun getEditText(): EditText? = editor.editText

    fun setQueryText(text: String?) {
        editor.setInputText(text ?: "")
    }

    val inputText: String
        get() = editor.getInputText()

    /** Sets the text and selects [start, end) of it, clamped to the text. */
    fun setQueryTextWithSelection(text: String?, start: Int, end: Int) {
        val value = text ?: ""
        editor.editText.setText(value)
        val from = start.coerceIn(0, value.length)
        editor.editText.setSelection(from, end.coerceIn(from, value.length))
    }

    fun setHintText(hint: String?) {
        editor.setTempHint(hint ?: "")
    }

    fun hasFileItems(): Boolean = editor.fileItems.isNotEmpty()

    /**
     * Turns file attaching on or off. While off, the attach button only shows [clickToastMsg] and a
     * search with attached files shows [searchToastMsg].
     */
    fun updateEditorState(enable: Boolean, clickToastMsg: String?, searchToastMsg: String?) {
        fileSearchToast = if (enable) null else searchToastMsg
        editor.mellaZoReferPicBtn.alpha = if (enable) 1f else 0.25f
        if (enable) {
            editor.mellaZoReferPicBtn.setOnClickListener(AiUploadClickListener(editor))
        } else {
            editor.mellaZoReferPicBtn.setOnClickListener {
                if (!clickToastMsg.isNullOrEmpty()) ToastManager.getInstance().showToast(clickToastMsg, Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * The action button: searches the current input through the page presenter, unless files are
     * attached while file search is off (then only the toast given to [updateEditorState] shows).
     */
    fun submitSearch() {
        val toast = fileSearchToast
        if (toast != null && hasFileItems()) {
            if (toast.isNotEmpty()) ToastManager.getInstance().showToast(toast, Toast.LENGTH_SHORT)
            return
        }
        pagePresenter?.doSearch()
    }

    @Suppress("DEPRECATION")
    fun setActionButtonLabel(label: String) {
        editor.setActionButtonText(label)
    }

    fun setFileListShown(shown: Boolean) {
        editor.setFileListVisible(shown)
    }

    fun resetSearchPage() {
        pagePresenter?.resetSearchPage()
    }

    /** Any edit hides the query tip that was offered for the previous text. */
    fun hideGuideTip() {
        editor.queryTipView.hide()
    }

    /** Shows the tip again for the current query after the offered tip was deleted. */
    fun showTipForQuery(type: String?) {
        val tipView = editor.queryTipView
        if ("url" == type) tipView.setUrlMode() else tipView.setQueryMode()
        tipView.setTipText(editor.getInputText())
        tipView.show()
    }

    /** The confirmed tip text becomes the query; the tip is no longer needed. */
    fun setInputAndTip(text: String?, type: String?) {
        editor.setInputText(text ?: "")
        editor.queryTipView.hide()
        editor.updateSearchButtonState()
    }

    /** The tip is on screen: the action button follows the text that the tip may replace. */
    fun showQueryTip(type: String?) {
        editor.refreshActionButton()
    }

    /** Turns picked entries (paths or file items) into file items for the editor's file row. */
    fun buildFileItems(items: List<*>?, fromSample: Boolean): List<SearchFileItem> {
        val result = ArrayList<SearchFileItem>()
        if (items == null) return result
        for (entry in items) {
            when (entry) {
                is SearchFileItem -> result.add(entry)
                is String -> {
                    val file = File(entry)
                    val ext = file.extension.lowercase(Locale.ROOT)
                    val item = SearchPhotoItem(entry, file.exists(), if (file.exists()) file.length() else 0L, ext, file.name)
                    if (fromSample) item.uploadHint = "sample"
                    fillImageMimeInfo(item)
                    result.add(item)
                }
            }
        }
        return result
    }

    /** Fills the display name from the file and marks non-image formats as not previewable. */
    fun fillImageMimeInfo(image: SearchPhotoItem) {
        val name = image.title ?: File(image.filePath).name
        image.displayName = name
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(image.format ?: File(image.filePath).extension.lowercase(Locale.ROOT))
        if (mime != null && !mime.startsWith("image/")) image.previewUrl = ""
    }

    companion object {
        @JvmStatic
        fun applyFileItems(presenter: SearchBarPresenter, items: List<SearchFileItem>) {
            presenter.editor.onReceiveFileItems(items)
        }

        /** A sample picture is attached and its sample query becomes the input text. */
        @JvmStatic
        fun applySampleImage(presenter: SearchBarPresenter, image: SearchPhotoItem, sampleItem: ImageSearchSampleConfig.SampleItem?) {
            presenter.editor.onReceiveFileItems(listOf(image))
            if (sampleItem != null && sampleItem.query.isNotEmpty()) presenter.setQueryText(sampleItem.query)
        }
    }
}
