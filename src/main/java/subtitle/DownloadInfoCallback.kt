/*
 * Bridges a cloud drive request back to SubtitleDownloader, passing each error or success on with
 * the downloader and subtitle this callback was created for.
 */
package subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.feature.clouddrive.RequestCallback

class DownloadInfoCallback internal constructor(
  private val downloader: SubtitleDownloader,
  private val subtitleInfo: SubtitleInfo
) : RequestCallback() {

  override fun onError(errorId: Int, errorMsg: String) {
    SubtitleDownloader.handleDownloadInfoError(downloader, errorId, errorMsg, subtitleInfo)
  }

  override fun onSuccess(resp: String) {
    SubtitleDownloader.handleDownloadInfoResponse(downloader, resp, subtitleInfo)
  }
}
