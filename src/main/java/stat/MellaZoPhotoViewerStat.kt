package stat

import com.alrivik.feature.mellazo2.photoviewer.MellaZoPhotoViewerHelper
import mellazo.stats.MellaZoStatReporter

/**
 * Stats of the result page's photo viewer, sent through the result page's reporter under the
 * request id the result page handed to the viewer.
 */
object MellaZoPhotoViewerStat {

    /** The viewer opened: the result's album page is shown. */
    fun onShow() {
        MellaZoStatReporter.reportAlbumPage()
    }

    /**
     * A bottom button was clicked (0 expand, 1 remove, 2 save local, 3 save cloud) on picture
     * [picNum]; [sourceTag] names where the viewer was opened from.
     */
    fun onBottomButtonClick(type: Int, sourceTag: String?, picNum: String?, url: String?) {
        MellaZoStatReporter.reportResult(type, MellaZoPhotoViewerHelper.getCurrentPhotoId(), picNum, url)
    }
}
