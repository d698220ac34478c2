package app.certificate.online;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the local mix step of the enhance chain: the inputs built by the "enhance_response" node
 * (the server result image and its "online_beautiful_v2" task arguments) go to the quarkit_matting
 * pipeline, and the mixed image is passed on as the node's Bitmap output.
 */
class EnhanceMixNode extends IProcessNode<HashMap<String, Object>, Bitmap, CertificateImageInfo> {

    private static final String MODULE = "quarkit_matting";

    EnhanceMixNode(String nodeName, boolean async) {
        super(nodeName, async);
    }

    @Override
    protected void processInner(@NonNull final NodeContext<CertificateImageInfo> context, HashMap<String, Object> inputs,
                                @NonNull final ResultCallback<Bitmap, CertificateImageInfo> callback) {
        final String recordKey = WamaTaskRecordHelper.startTask(MODULE, "enhance_mix");
        WalleServiceProxy.getInstance().runImageAlgo(MODULE, inputs, new ImageAlgoCallback() {
            @Override
            public void onData(String key, Map<String, Object> data, Map<String, String> extra) {
                WamaTaskRecordHelper.reportTaskFinish(MODULE, recordKey, true, 0L, extra, null, false);
                // The pipeline's output image node, the same one the matting step reads.
                Bitmap bitmap = data == null ? null : WalleServiceProxy.getInstance().getBitmapFromMNNCVImage(data, "output_image_rgb_mul");
                if (bitmap == null) {
                    setErrorMessage("enhance mix: no output image");
                    callback.onResult(false, context, null);
                    return;
                }
                callback.onResult(true, context, bitmap);
            }

            @Override
            public void onError(String key, int code, String message) {
                WamaTaskRecordHelper.reportTaskFinish(MODULE, recordKey, false, 0L, null, message, false);
                ULog.e("Certificate-Walle-Task", "enhance mix error: " + code + " " + message);
                setErrorMessage("enhance mix: " + code + " " + message);
                callback.onResult(false, context, null);
            }
        });
    }
}
