/*
 * Handles a request to pick pictures from the current window, delivered as a ValueCallback. Only a
 * web window that is not on the home page, whose URL PicPickChecker accepts and which has a web
 * view goes on. Every other case shows the same unsupported toast. A CMS switch then chooses
 * between opening ImagePickerLauncher on the web view directly and dispatching the
 * OPEN_PICTURE_PICK message with a list payload.
 */
package imagepick

import android.webkit.ValueCallback
import app.cms.PelreTo
import app.context2.Logger2
import app.host.HostLocator
import message.EventDispatcher
import message.MessageIds
import app.toolbox.ImagePickerLauncher
import com.bririlin.browser.R
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.picturepick.pick.PicPickChecker
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.toast.ToastManager
import sniffer.recenttools.RecentToolsManager

class ExtractPicRequest : ValueCallback<AbsWindow?> {
    override fun onReceiveValue(abswin: AbsWindow?) {
        if (abswin is WebWindow) {
            val webwin = abswin
            // Both the home page and any URL PicPickChecker rejects end here with the toast.
            if (webwin.isInHomePage || !PicPickChecker.isPickable(webwin.url)) {
                ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_pick_toast, 0)
                return
            }
            if (webwin.webView != null) {
                // The switch defaults to true, so the launcher path runs unless the CMS value
                // turns it off.
                if (PelreTo.getBoolean("cms_use_new_tools_image_pick", true)) {
                    // the jumper's pick entry: check the web view, then open the picker on it
                    HostLocator.getInstance().getImagePickerJumper()
                    val webView = webwin.webView
                    Logger2.check(webView is WebViewWrapper)
                    val launcher = ImagePickerLauncher(webView)
                    launcher.openImagePicker()
                } else {
                    // The message payload is a list holding the web view followed by the source
                    // tag "tool_box".
                    val obj = ArrayList<Any>()
                    obj.add(webwin.webView)
                    obj.add("tool_box")
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PICTURE_PICK, 0, 0, obj)
                    // Calls RecentToolsManager.saveRaldeTec only on this message path, not on the
                    // launcher path.
                    RecentToolsManager.saveRaldeTec(56)
                }
            } else {
                ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_pick_toast, 0)
            }
        } else {
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_pick_toast, 0)
        }
    }
}
