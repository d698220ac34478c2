/*
 * Runnable that sends its params map to Flutter as an onCloudCastMessage call on the
 * ProjFlutterPlugin singleton's biz channel, creating the plugin if none exists yet.
 */
package media.playback

import com.uc.mirror.flutter.ProjFlutterPlugin

class CloudCastNotifier    constructor(private val params: HashMap<String, Any>) : Runnable {
    override fun run() {
        if (ProjFlutterPlugin.getInstance() == null) {
            ProjFlutterPlugin.setInstance(ProjFlutterPlugin())
        }
        val plugin = ProjFlutterPlugin.getInstance()!!
        (plugin.bizMethodChannel as BizChannelInvoker).invokeMethod("onCloudCastMessage", this.params)
    }
}
