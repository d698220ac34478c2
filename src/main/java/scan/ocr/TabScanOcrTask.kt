/*
 * Supplies the tab-scan variant of the scan OCR task, which overrides only createOcrParam and
 * otherwise runs the base launch chain unchanged.
 */
package scan.ocr

import com.alrivik.feature.study.edit.BaseTabOcrManager
import com.alrivik.feature.study.main.camera.CameraSettings
import com.alrivik.feature.study.main.resultpage.ResultEventListener
import app.scan.crop.CropParams
import app.scan.ResultEditMarker
import com.alrivik.feature.study.edit.BaseTabOcrManager.ManagedJsEventHelper as ImageOcrTabManager

class TabScanOcrTask(
    cameraManager: CameraSettings?, resultPage: ResultEventListener?, tabName: String?,
    ocrConfig: ResultEditMarker?, sourceTag: String?, statInfo: CropParams?
) : BaseScanOcrTask(cameraManager, resultPage, tabName, ocrConfig, sourceTag, statInfo) {
    override fun createOcrParam(
        resultPage: ResultEventListener?, tabName: String?, total: Int, index: Int, position: Int,
        resultEditMarker: ResultEditMarker?
    ): BaseTabOcrManager.ManagedJsEventHelper {
        // Each nullable argument is asserted with !!, so launch throws NullPointerException here
        // if the task was built without a result page, tab name or marker.
        return ImageOcrTabManager(resultPage!!, tabName!!, total, index, position, resultEditMarker!!)
    }
}
