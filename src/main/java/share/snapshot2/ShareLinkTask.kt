/*
 * Runnable that, when run, passes the share params, presenter, index and the string held in the
 * shared reference to ShareLinkPresenter.buildShareText. The reference is read at run time rather
 * than construction.
 */
package share.snapshot2

import com.alrivik.feature.study.shareexport.AbsShareExportHandler
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkPresenter
import kotlin.jvm.internal.Ref

class ShareLinkTask(
    val handler: AbsShareExportHandler.ShareParams,
    val shareLink: ShareLinkPresenter,
    val result: Ref.ObjectRef<String>,
    val index: Int
) : Runnable {
    override fun run() {
        ShareLinkPresenter.buildShareText(handler, shareLink, result.element, index)
    }
}
