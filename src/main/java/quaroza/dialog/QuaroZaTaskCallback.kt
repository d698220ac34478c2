package quaroza.dialog

import app.functions.BooleanCallback
import com.alrivik.feature.clouddrive.newshare.QuaroZaItem
import share.model.ShareResultInfo

/**
 * Holds the share item. invoke ignores the result.
 */
class QuaroZaTaskCallback(val item: QuaroZaItem) : BooleanCallback<ShareResultInfo, Unit> {
    override fun invoke(shareResultInfo: ShareResultInfo) {
        // The task result is not acted upon here.
    }
}
