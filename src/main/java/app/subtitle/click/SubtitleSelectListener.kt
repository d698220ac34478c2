/*
 * Adapts a BooleanCallback to ArgCallback<IxvaTecInfo> by passing each subtitle it is invoked with
 * straight to that callback.
 */
package app.subtitle.click

import callback.BooleanCallback
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.IxvaTecInfo

class SubtitleSelectListener(private val callback: BooleanCallback) : callback.ArgCallback<IxvaTecInfo> {
    override fun invoke(subtitle: IxvaTecInfo) {
        callback(subtitle)
    }
}
