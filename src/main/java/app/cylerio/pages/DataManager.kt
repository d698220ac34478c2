/*
 * Keeps the ordered list of OcrImageInfo pages behind a web result helper and applies page edit
 * events to it. An edit to one page changes it in place, rebuilds its tags when a flag changes,
 * clears its selection and asks the helper to reload that index with the key provider's key.
 * Additions and removals instead go through notifyChanged, which asks the key provider for an
 * index and then starts a request over the whole list. Without a helper the list is still updated
 * but nothing is reloaded, and without a key provider notifyChanged does nothing.
 */
package app.cylerio.pages

import ocrresult.OcrResultProvider
import app.scan.PageEditListener
import app.scan.ScanDataParameter
import app.scan.StringEventListener
import app.scan.crop.CropParams
import app.scan.detect.ScanFlowHelper
import app.study.imagemodel.OcrImageInfo
import app.util5.StringUtils2
import com.bririlin.kmp.base.utils.ValueCallback2
import com.alrivik.feature.study.edit.BaseTabOcrManager
import com.alrivik.feature.study.edit.CyleRioFilterManager
import com.alrivik.feature.study.edit.CyleRioKeyProvider
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel
import com.alrivik.feature.study.edit.result.PaperPageModel
import com.alrivik.feature.study.edit.result.data.TranslateArgs
import com.alrivik.feature.study.edit.result.domain.PaperPage
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateReader
import com.alrivik.feature.study.main.resultpage.ResultEventListener
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper

class DataManager : PageEditListener, OcrResultProvider, StringEventListener {
    var pages: MutableList<OcrImageInfo> = ArrayList()
        private set

    override fun getItems(): List<OcrImageInfo> = pages
    private var resultHelper: ResultEventListener? = null
    private var ocrManager: BaseTabOcrManager? = null
    private var ocrConfig: CyleRioKeyProvider? = null

    /**
     * The cast requires a WebResultJsEventHelper and throws otherwise; it also registers this
     * object as that helper's result data provider.
     */
    fun attachHelper(helper: ResultEventListener) {
        resultHelper = helper
        (helper as WebResultJsEventHelper).setResultDataProvider(this)
    }

    /**
     * The page count is read inside the callback, when the key provider answers, and
     * ignoreSelected is passed through to startRequest unchanged.
     */
    private fun notifyChanged(ignoreSelected: Boolean) {
        ocrConfig?.requestValue(object : ValueCallback2<Int> {
            override fun onReceiveValue(value: Int) {
                val index = (value as Number).toInt()
                val size: Int = getPageList().size
                val listener = getHelper() ?:return
                (listener as WebResultJsEventHelper).startRequest(size, index, ignoreSelected, ocrConfig!!.key)
            }
        })

    }

    fun getHelper(): ResultEventListener? {
        return resultHelper
    }

    fun getKeyProvider(): CyleRioKeyProvider? {
        return ocrConfig
    }

    fun setKeyProvider(provider: CyleRioKeyProvider?) {
        ocrConfig = provider
    }

    fun setTabOcrManager(manager: BaseTabOcrManager?) {
        ocrManager = manager
    }

    fun getPageList(): List<OcrImageInfo> {
        return pages
    }

    fun getPageCount(): Int {
        return pages.size
    }

    fun getPage(id: Int): OcrImageInfo {
        return pages[id]
    }

    /**
     * Indexes at or past the end are ignored; only this index is reloaded and notifyChanged is not
     * called.
     */
    fun updatePage(i: Int, subjectName: String?, type: String?) {
        if (pages.size <= i) {
            return
        }
        val data: OcrImageInfo = pages[i]
            ?: (OcrImageInfo().also {
                pages.set(i, it)
            })
        data.subjectName = subjectName
        data.grade = type
        val helper = getHelper() ?:return
        (helper as WebResultJsEventHelper).reloadIndex(i, ocrConfig?.key)
    }

    /**
     * Each append reports one changed item with the new count and then triggers a full
     * notifyChanged, so appending n pages gives n requests.
     */
    fun appendPage(data: OcrImageInfo) {
        pages.add(data)
        getHelper()?.onItemStatusChanged(1, getPageCount())
        notifyChanged(false)
    }

    /**
     * Each page's index is its position in list, starting at 0, not its position in pages.
     */
    fun loadPages(biz: String, list: List<PagePreviewViewModel<PaperPageModel>>, configModel: CyleRioFilterManager) {
        val size = list.size
        for ((i, img) in list.withIndex()) {
            val wrapper = img.pageModel
            val data = createPage(biz, i, wrapper, configModel)
            appendPage(data)
        }
    }

    /**
     * A non-empty list is first cleared through onPageRemoved, which notifies with ignoreSelected
     * true; the new pages are then added one at a time, each with its own status change and
     * notify.
     */
    fun replacePages(list: List<OcrImageInfo>, flag: Boolean) {
        if (!pages.isEmpty()) {
            onPageRemoved(list.size)
        }
        for (i in list) {
            pages.add(i)
            getHelper()?.onItemStatusChanged(1, getPageCount())
            notifyChanged(false)
        }
    }

    /**
     * Copies image, type, paper id and crop matrix from the model and puts tag into a fresh
     * CropParams as the task key; the remaining flags are filled only when the page has a state.
     */
    private fun createPage(tag: String, index: Int, p: PaperPageModel, filters: CyleRioFilterManager?): OcrImageInfo {
        val result = OcrImageInfo().apply {
            this.index = index
            subjectName = p.mainPage.resultImage
            grade = p.mainPage.resultType
            sourceFrom = p.paperId
            p.info.pageList?.let { model ->
                cropRectF = model.matrix
            }
            CropParams().let {
                it.setTaskKey(tag)
                status = it
            }
        }
        (p.pageState as ExpectPageStateReader?)?.let { state ->
            result.isFromHistory = state.hasRemoveWatermark()
            result.isAnswered = state.hasRemoveHandwrite()
            result.isMarked = state.hasRemoveAnswer()
            filters?.let {
                result.sourceType = it.getConfig(state.cropRect.type)?.genre
            }
            // Built after sourceType and the three flags are set, since buildTags reads them.
            result.answerList = buildTags(result)
            result.editRecord = state.translate
            filters?.let {
                result.questionType = ScanFlowHelper.joinGenreIds(it.configs)
            }
        }

        return result
    }

    /**
     * Tags keep a fixed order: the source type, or auto_select when it is blank, then the
     * handwriting, watermark and answer removers for the flags that are set; for example, a blank
     * sourceType with only isAnswered set gives [auto_select, handwriting_remover].
     */
    private fun buildTags(info: OcrImageInfo): List<String?> {
        val tags: ArrayList<String?> = ArrayList()
        if (!StringUtils2.isBlank(info.sourceType)) {
            tags.add(info.sourceType)
        } else {
            tags.add("auto_select")
        }
        if (info.isAnswered) {
            tags.add("handwriting_remover")
        }
        if (info.isFromHistory) {
            tags.add("watermark_remover")
        }
        if (info.isMarked) {
            tags.add("answer_remover")
        }
        return tags
    }

    /**
     * Overwrites the page at index from args; indexes at or past the end are ignored.
     */
    override fun onPageAdded(index: Int, args: ScanDataParameter) {
        if (pages.size <= index) {
            return
        }
        val current: OcrImageInfo = pages[index] ?: OcrImageInfo().also { replacement ->
            pages.set(index, replacement)
        }
        current.answerList = args.items
        current.questionType = args.target
        current.isSelected = args.selected
        current.cropRectF = args.cropRect
        // Clearing detectRect lets the next OCR result fill in the corners and rotation again,
        // since OcrRequestHandler's callback only does so while detectRect is null.
        current.detectRect = null
        current.resultCallback = args.pendingResult
        current.subjectName = args.filter
        current.grade = args.query
        current.editRecord = args.editData
        val helper = getHelper() ?:return
        (helper as WebResultJsEventHelper).reloadIndex(index, ocrConfig?.key)
    }

    override fun onMessage(tab: String) {
        ocrManager?.pause()
    }

    override fun onError(tab: String) {
        ocrManager?.dispatchTab(tab)
    }

    override fun onTitleChanged(tab: String) {
        val helper = getHelper() ?:return
        helper.onBizUpdated(tab)
    }

    /**
     * pageIndex is not read: every page is cleared and the notify passes ignoreSelected true.
     */
    override fun onPageRemoved(pageIndex: Int) {
        pages.clear()
        notifyChanged(true)
    }

    /**
     * Removes the page at pageIndex, throwing if it is out of range, then notifies.
     */
    override fun onPageSelected(pageIndex: Int) {
        pages.removeAt(pageIndex)
        notifyChanged(false)
    }

    override fun onPageRefreshed(index: Int) {
        val helper = getHelper() ?:return
        helper.onItemRemoved(index)
    }

    /**
     * locked maps to isFromHistory, which adds or drops the watermark_remover tag.
     */
    override fun onPageLocked(index: Int, locked: Boolean) {
        if (pages.size <= index) {
            return
        }
        val data: OcrImageInfo = pages[index]
        data.isFromHistory = locked
        data.answerList = buildTags(data)
        data.isSelected = false
        val helper = getHelper() ?:return
        (helper as WebResultJsEventHelper).reloadIndex(index, ocrConfig?.key)
    }

    /**
     * visible maps to isAnswered, which adds or drops the handwriting_remover tag.
     */
    override fun onPageVisibilityChanged(index: Int, visible: Boolean) {
        if (pages.size <= index) {
            return
        }
        val data: OcrImageInfo = pages[index]
        data.isAnswered = visible
        data.answerList = buildTags(data)
        data.isSelected = false
        val helper = getHelper() ?:return
        (helper as WebResultJsEventHelper).reloadIndex(index, ocrConfig?.key)
    }

    /**
     * filter becomes sourceType, which is the first tag, or auto_select when blank.
     */
    override fun onPageNameChanged(index: Int, filter: String) {
        if (pages.size <= index) {
            return
        }
        val data: OcrImageInfo = pages[index]
        data.sourceType = filter
        data.answerList = buildTags(data)
        data.isSelected = false
        val helper = getHelper() ?:return
        (helper as WebResultJsEventHelper).reloadIndex(index, ocrConfig?.key)
    }

    override fun onPageUpdated(args: ScanDataParameter) {
        val current = OcrImageInfo().apply {
            answerList = args.items
            questionType = args.target
            isSelected = args.selected
            cropRectF = args.cropRect
            detectRect = null
            resultCallback = args.pendingResult
            subjectName = args.filter
            grade = args.query
            editRecord = args.editData
        }
        pages.add(current)
        notifyChanged(false)
    }

    /**
     * Unlike most index handlers here there is no bounds check, so an out-of-range index throws.
     */
    override fun onPageDataChanged(index: Int, args: TranslateArgs) {
        val current: OcrImageInfo = pages[index]
        current.editRecord = args
        current.isSelected = false
        val helper = getHelper() ?:return
        (helper as WebResultJsEventHelper).reloadIndex(index, ocrConfig?.key)
    }

    /**
     * isMarked drives the answer_remover tag; this handler has no bounds check either.
     */
    override fun onPageFlagChanged(index: Int, marked: Boolean) {
        val current: OcrImageInfo = pages[index]
        current.isMarked = marked
        current.answerList = buildTags(current)
        current.isSelected = false
        val helper = getHelper() ?:return
        (helper as WebResultJsEventHelper).reloadIndex(index, ocrConfig?.key)
    }

    /**
     * Indexes at or past the end are ignored; the corners replace cropRectF while detectRect is
     * kept.
     */
    override fun onPageCornersChanged(index: Int, cropRect: FloatArray, rotation: Int) {
        if (pages.size <= index) {
            return
        }
        val target = pages[index]
        target.cropRectF = cropRect
        target.setRotation(rotation)
        target.isSelected = false
        val helper = getHelper() ?:return
        (helper as WebResultJsEventHelper).reloadIndex(index, ocrConfig?.key)
    }

    /**
     * Appends to the existing pages without clearing them. Pages without a model are skipped, and
     * each new page gets an empty tag and index 0. A single status change and notify cover the
     * whole batch.
     */
    override fun onPagesReset(list: List<PaperPage>) {
        for (page in list) {
            val results = page.pageModel ?:continue
            val entry = createPage("", 0, results, page.editor)
            page.id
            pages.add(entry)
        }
        getHelper()?.onItemStatusChanged(list.size, pages.size)
        notifyChanged(false)
    }
}
