/*
 * Handles a tap on the toolbox sniffer entry: it flags the shared BooleanRef as clicked, reports a
 * loading cancel from the toolbox source and sends the sniffer-click message with a new
 * MellaZoPhotoViewerHelper.
 */
package app.toolbox

import android.view.View
import message.EventDispatcher
import message.MessageIds
import app.placeholder4.MellaZoPhotoViewerHelper
import com.alrivik.feature.clouddrive.sniffer.SnifferStats
import kotlin.jvm.internal.Ref

class ToolboxClickListener(clicked: Ref.BooleanRef) : View.OnClickListener {
    override fun onClick(v: View?) {
        this.mVc1.element = true
        SnifferStats.reportLoadingCancel("toolbox")
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_TOOLBOX_SNIFFER_CLICK, 0, 0, MellaZoPhotoViewerHelper())
    }

    val mVc1: Ref.BooleanRef = clicked
}
