/*
 * Adapts a Flutter MethodChannel.Result to the success-callback interface and adds reportError, so
 * a holder of the callback can also answer a call with an error.
 */
package media.playback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.mirror.flutter.FlutterResultHandler;

import io.flutter.plugin.common.MethodChannel;

class FlutterResultWrapper implements FlutterResultHandler.SuccessCallback {
    final MethodChannel.Result result;

    FlutterResultWrapper(MethodChannel.Result result) {
        this.result = result;
    }

    /**
     * Reachable only after downcasting to this class, as the subtitle tasks do.
     */
    public void reportError(@NonNull String errCode, @NonNull String errDesc, @Nullable Object details) {
        result.error(errCode, errDesc, details);
    }

    @Override // com.uc.mirror.flutter.FlutterResultHandler.SuccessCallback
    public void success(@Nullable Object object) {
        result.success(object);
    }
}
