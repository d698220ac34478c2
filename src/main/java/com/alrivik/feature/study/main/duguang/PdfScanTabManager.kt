/*
 * Sets up the PDF scan tab as a WordScanTabManager with the PDF tab id and a PaperDetectConfig,
 * with cropping on, scan mode 3 and its own effect tip string.
 */
package com.alrivik.feature.study.main.duguang

import com.bririlin.browser.R
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.tab.CameraTabContext
import com.alrivik.ui.resource.ResourceUtil

class PdfScanTabManager(cameraTabData: CameraTabContext) : WordScanTabManager(
    cameraTabData,
    NorsaNixID.PDF,
    PaperDetectConfig()
) {
    override fun isCropEnabled(): Boolean = true

    override fun getScanMode(): Int = 3

    override fun getEffectTip(): String = ResourceUtil.getString(R.string.PdfTabManager_056be71d)
}
