/*
 * Answers Flutter method-channel calls by forwarding subtitle selection and exit events to a
 * single listener kept in the companion object, which every handler instance shares. A selection
 * becomes a VideoImportSubtitleData passed to that listener. An exit notifies the listener and
 * then clears it, so setListener must be called again before any later event reaches a listener.
 */
package app.subtitle

import subtitleimport.SubtitleImportListener as SubtitleImportCallback
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class SubtitleChannelHandler :MethodChannel.MethodCallHandler{
    companion object {
        private var listener: SubtitleImportCallback? = null

        @JvmStatic
        fun setListener(cb: SubtitleImportCallback?) {
            listener = cb
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "onSelectSubtitle" -> {
                val fid = call.argument<String>("fid")
                val fileName = call.argument<String>("fileName")
                val size = call.argument<Int>("size")

                // A selection with any argument missing, or with no listener set, is dropped
                // silently.
                if (fid != null && fileName != null && size != null) {
                    listener?.let {
                        val subtitleData = VideoImportSubtitleData()
                        subtitleData.fid = fid
                        subtitleData.fileName = fileName
                        subtitleData.size = size.toLong()
                        it.onSubtitleSelected(subtitleData)
                    }
                }
                // The call is answered with success in every case, so the Dart-side call always
                // completes.
                result.success(null)
            }
            "exit" -> {
                listener?.onExit()
                // Cleared after onExit, so later selections are ignored until a new listener is
                // set.
                listener = null
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
