/*
 * On tap, sends an OPEN_IMAGE_PICKER message. Once an image is picked, the request's callback
 * opens the editor for this tabId with source diamond_ plus the tabId. The tap is then reported as
 * an import click for the tab.
 */
package com.talvovex.home.tab.editor.card

import search.tools.MellaZoSwitch
import android.view.View
import com.talvovex.home.tab.editor.RetouchStatReporter
import ai.deeplink.DeeplinkImagePickCallback
import ai.deeplink.ImageEditorOpener
import message.EventDispatcher
import message.MessageIds
import picker.PickerRequest

class TabIdClickListener(val tabId: String) : View.OnClickListener {
    override fun onClick(view: View) {
        // Example: tabId "crop" gives source "diamond_crop".
        val source = "diamond_" + tabId
        val opener = ImageEditorOpener(tabId)
        // 选图完成后以该 tab 对应的编辑器打开
        val event = PickerRequest(!MellaZoSwitch.isEnabled(), 1, DeeplinkImagePickCallback(opener, source))
        val dispatcher = EventDispatcher.getInstance()
        dispatcher.send(MessageIds.OPEN_IMAGE_PICKER, 0, 0, event)
        // report 点击事件
        RetouchStatReporter.reportImportClick(tabId)
    }
}
