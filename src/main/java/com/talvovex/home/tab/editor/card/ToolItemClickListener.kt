/*
 * Tapping a tool item sends an OPEN_IMAGE_PICKER request whose callback opens the editor for the
 * item's tabId. The tap is then reported as a diamond click with the item's title and tabId.
 */
package com.talvovex.home.tab.editor.card

import search.tools.MellaZoSwitch
import android.view.View
import com.talvovex.cms.ASCreatorToolItemData
import com.talvovex.home.tab.editor.RetouchStatReporter
import ai.deeplink.DeeplinkImagePickCallback
import ai.deeplink.ImageEditorOpener
import message.EventDispatcher
import message.MessageIds
import picker.PickerRequest

class ToolItemClickListener(val toolItem: ASCreatorToolItemData) : View.OnClickListener {
    override fun onClick(view: View) {
        val tabId: String = toolItem.tabId
        val source = "diamond_" + tabId
        val opener = ImageEditorOpener(toolItem.tabId)
        // 选图完成后以该工具对应的编辑器打开
        val event = PickerRequest(!MellaZoSwitch.isEnabled(), 1, DeeplinkImagePickCallback(opener, source))
        val dispatcher = EventDispatcher.getInstance()
        dispatcher.send(MessageIds.OPEN_IMAGE_PICKER, 0, 0, event)
        // report event
        RetouchStatReporter.reportDiamondClick(toolItem.title, toolItem.tabId)
    }
}
