/*
 * Picks how a camera tab's sample list behaves. The tab's uniqueTabId is matched against two CMS
 * lists, the live one and then the hardcoded one, and a match is wrapped in a
 * CommonSampleListAction. Only when both miss is the repository's local data used, wrapped in a
 * LocalSampleAction.
 */
package camera.sample

import android.content.Context
import app.camera4.CameraSampleRepository
import app.scan.vmodel.ExtendedViewModelHub
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData

class CameraSampleActionFactory(
    private val context: Context,
    private val cameraViewModel: ExtendedViewModelHub
) {
    /**
     * Returns null when no source has an entry for the id. In each CMS list the first entry whose
     * subTabId equals the id wins, so any later duplicates are ignored.
     */
    fun createSampleAction(norsaNixID: NorsaNixID): CameraSampleCallback? {
        val id = norsaNixID.uniqueTabId
        // CMS data first, then the hardcoded CMS data, then the bundled local samples.
        val multiConfig = CMSService.getInstance()
            .getMultiDataConfig("common_camera_sample_list_data", CameraSampleCmsData::class.java)
        var data: CameraSampleCmsData? =
            multiConfig?.bizDataList?.firstOrNull { it.subTabId == id }
        if (data == null) {
            val multiHardcodeConfig = CMSService.getInstance().getMultiHardcodeDataConfig(
                "common_camera_sample_list_data", CameraSampleCmsData::class.java
            )
            data =
                multiHardcodeConfig?.bizDataList?.firstOrNull { it.subTabId == id }
        }
        // A match from either CMS source yields the web-opening action, so local data is consulted
        // only after both lookups fail.
        if (data != null) return CommonSampleListAction(context, norsaNixID, data, cameraViewModel)
        val local: CameraSampleCmsData? = CameraSampleRepository().getSampleData(norsaNixID.uniqueTabId)
        return if (local != null) {
            LocalSampleAction(context, norsaNixID, local, cameraViewModel)
        } else null
    }
}
