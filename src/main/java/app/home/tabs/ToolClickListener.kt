/*
 * Opens an image picker for a tool tile: it builds a picker request whose callback carries an
 * editor opener and a "diamond_" tag for the tool's tab id, posts it on the global event
 * dispatcher, then reports the click with the tool's title and tab id.
 */
package app.home.tabs

import ai.deeplink.DeeplinkImagePickCallback
import ai.deeplink.ImageEditorOpener
import android.view.View
import app.stats.CreateStatReporter
import com.talvovex.cms.ASCreatorToolItemData
import search.tools.MellaZoSwitch
import message.EventDispatcher
import message.MessageIds
import picker.PickerRequest

/**
 * 方形点击监听
 */
class ToolClickListener(private val tool: ASCreatorToolItemData) : View.OnClickListener {

    override fun onClick(v: View) {
        val info = "diamond_${tool.tabId}"
        val requestCode = ImageEditorOpener(tool.tabId)
        val pickerRequest = PickerRequest(!MellaZoSwitch.isEnabled(), 1, DeeplinkImagePickCallback(requestCode, info))
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_IMAGE_PICKER, 0, 0, pickerRequest)
        CreateStatReporter.reportDiamondClick(tool.title, tool.tabId)
    }
}
