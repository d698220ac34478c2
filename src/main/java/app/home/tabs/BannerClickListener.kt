/*
 * Handles a banner click by posting an OPEN_IMAGE_PICKER message on the global event dispatcher,
 * whose picker result goes to a deeplink callback built from the first tab item's id, then reports
 * the tab click. Only the first element of tabItems is read, and first() throws on an empty list.
 */
package app.home.tabs

import ai.deeplink.DeeplinkImagePickCallback
import ai.deeplink.ImageEditorOpener
import android.view.View
import app.stats.CreateStatReporter
import com.talvovex.cms.ASCreatorBannerItemData
import search.tools.MellaZoSwitch
import message.EventDispatcher
import message.MessageIds
import picker.PickerRequest

/**
 * 横幅点击监听
 */
class BannerClickListener(
    private val tabItems: List<ASCreatorBannerItemData>
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The tag is "diamond_" plus the tab id, so tabId 7 gives "diamond_7"; the callback
        // receives it together with the editor opener.
        val info = "diamond_${tabItems.first().tabId}"
        val requestCode = ImageEditorOpener(tabItems.first().tabId)
        val pickerRequest = PickerRequest(!MellaZoSwitch.isEnabled(), 1, DeeplinkImagePickCallback(requestCode, info))
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_IMAGE_PICKER, 0, 0, pickerRequest)

        val tabId = tabItems.first().tabId
        CreateStatReporter.reportTabClick(tabId)
    }
}
