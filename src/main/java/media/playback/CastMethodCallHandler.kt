/*
 * Routes Flutter method-channel calls. Each call is wrapped and offered first to
 * RmbCloudCastChannel. Only when that reports the call as unhandled does it go to the
 * ProjFlutterPlugin singleton, which is created on first use.
 */
package media.playback

import app.projection3.NsdDiscoveryManager
import com.uc.mirror.flutter.MethodCall2
import com.uc.mirror.flutter.ProjFlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CastMethodCallHandler : MethodChannel.MethodCallHandler {
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val call: MethodCall2 = FlutterMethodCallArgs(methodCall.method, methodCall)
        val resultHandler = FlutterResultWrapper(result)
        if (!RmbCloudCastChannel.handleCloudCastCommand(call, resultHandler)) {
            if (ProjFlutterPlugin.getInstance() == null) {
                ProjFlutterPlugin.setInstance(ProjFlutterPlugin())
            }
            ProjFlutterPlugin.getInstance()!!.onMethodCall(
                call,
                resultHandler
            )
            // Runs after the plugin has handled refreshDevice, so network service discovery is
            // restarted as well.
            if ("refreshDevice" == call.method) {
                NsdDiscoveryManager.getInstance().startDiscovery()
            }
        }
    }
}
