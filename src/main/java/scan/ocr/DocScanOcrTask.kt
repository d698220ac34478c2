/*
 * Supplies the document-scan variant of the scan OCR task, which differs from the base only in how
 * createOcrParam builds the tab OCR helper.
 */
package scan.ocr

import com.alrivik.feature.study.edit.BaseTabOcrManager
import com.alrivik.feature.study.main.camera.CameraSettings
import com.alrivik.feature.study.main.resultpage.ResultEventListener
import app.scan.crop.CropParams
import app.scan.ResultEditMarker
import com.alrivik.feature.study.edit.BaseTabOcrManager.ManagedJsEventHelper as HtmlOcrTabManager

class DocScanOcrTask(
    cameraManager: CameraSettings?, resultPage: ResultEventListener?, tabName: String?,
    ocrConfig: ResultEditMarker?, sourceTag: String?, statInfo: CropParams?
) : BaseScanOcrTask(cameraManager, resultPage, tabName, ocrConfig, sourceTag, statInfo) {
    override fun createOcrParam(
        resultPage: ResultEventListener?, tabName: String?, total: Int, index: Int, position: Int,
        resultEditMarker: ResultEditMarker?
    ): BaseTabOcrManager.ManagedJsEventHelper {
        // The !! assertions make a null result page, tab name or marker throw NullPointerException
        // when launch builds the chain, whereas the base passes them on as nullable.
        return HtmlOcrTabManager(resultPage!!, tabName!!, total, index, position, resultEditMarker!!)
    }
}
