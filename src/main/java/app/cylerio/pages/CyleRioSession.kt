/*
 * Sets up a page handler in editing mode with a PaperScanOcrManager whose crop config carries the
 * biz key. On each result build it copies the produced pages into the manager's page helper, after
 * the pages already there, then asks the manager's JS helper to reload each newly added index.
 * Finally it records a start time keyed by the result helper's group id.
 */
package app.cylerio.pages

import app.scan.ScanContainerTracer
import app.scan.crop.CropParams
import app.study.imagemodel.OcrImageInfo
import app.timing.RecordTimer
import com.alrivik.feature.study.edit.CyleRioContext
import com.alrivik.feature.study.edit.CyleRioPageHandler
import com.alrivik.feature.study.edit.PaperScanOcrManager
import com.alrivik.feature.study.edit.result.PaperPageModel
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper

class CyleRioSession(context: CyleRioContext, private val biz: String) :
    CyleRioPageHandler(context) {
    private val model: PaperScanOcrManager

    init {
        setEditing(true)
        model = PaperScanOcrManager()
        val config = CropParams()
        config.taskKey = biz
        config.category = "default"
        config.scene = "default"
        config.pageType = "photo"
        model.setConfig(config)
    }

    override fun buildResults(
        models: List<PaperPageModel.PageModelWrapper>?,
        container: Boolean
    ): List<PaperPageModel?> {
        model.setListener(filterSource)
        model.dispatchTab(biz)
        // The `!!` throws if the base handler returns null, and a null page inside the list throws
        // later at page!!.
        val output = super.buildResults(models, container)!!
        output.size
        // The pages already held become the index offset: with 3 existing pages and 2 new ones,
        // the new pages get indexes 3 and 4, and the same indexes are reloaded below.
        val originalTotal = model.pageHelper.getPageCount()
        if (originalTotal == 0) {
            val outputSize = output.size
            model.pageHelper.javaClass
        }
        for ((i, page) in output.withIndex()) {
            val dm = model.pageHelper
            val info = OcrImageInfo()
            info.index = i + originalTotal
            info.subjectName = page!!.mainPage.resultImage
            info.grade = page.mainPage.resultType
            if (page.info.pageList != null) {
                info.cropRectF =page.info.pageList!!.matrix
            }
            info.sourceFrom = page.paperId
            CropParams().let { p ->
                p.taskKey = biz
                info.status = p
            }
            dm.appendPage(info)
        }
        for ((j, v) in output.withIndex()) {
            model.jsHelper.reload(originalTotal + j, biz, null)
        }
        // remember when this group's requests started; no end time yet
        val groupId = (model.resultHelper as WebResultJsEventHelper).groupId
        RecordTimer.records[groupId] = RecordTimer.RecordItem(System.currentTimeMillis(), -1)
        return output
    }

    fun getOcrManager(): PaperScanOcrManager {
        return model
    }

    fun setDataCallback(callback: ScanContainerTracer?) {
        model.setOcrCallback(callback)
    }
}
