/*
 * Realtime QR code helper that opens scanned codes directly. A single code goes straight to URL
 * opening, while several at once are handed to the toast model to show.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

public class OpenUrlQSRealtimeQRCodeHelper extends QSRealtimeQRCodeHelper {
    public OpenUrlQSRealtimeQRCodeHelper(
            StreamMode mode,
            @NonNull TabToastVModel vModel,
            @NonNull LifecycleOwner owner,
            @NonNull RealTimeDetectManager pDetectorRegistry) {
        super(mode, vModel, owner, pDetectorRegistry);
        // Instance field initializers run after super returns and before this line, so
        // mQRCodeCallback already exists here. The field keeps it strongly reachable for the weak
        // reference.
        mBinder.setResultListenerRef(new WeakReference<>(mQRCodeCallback));
    }

    // 识别到二维码回调
    private final DetectionListener mQRCodeCallback = data -> {
        Objects.toString(data);
        if (data == null) return;
        // A single decoded item under qr_code takes priority over a grouped result under
        // qr_result.
        if (data.containsKey("qr_code") && data.get("qr_code") instanceof DrataTraResultItem) {
            DrataTraResultItem resultItem = (DrataTraResultItem) data.get("qr_code");
            openSingleQRCodeUrl(resultItem);
        } else if (data.containsKey("qr_result") && data.get("qr_result") instanceof DrataTraResult) {
            DrataTraResult result = (DrataTraResult) data.get("qr_result");
            Objects.toString(result);
            // A lone item opens at once; several are shown through the toast model on a posted
            // task instead of inline.
            if (result.isSingle()) {
                openSingleQRCodeUrl(result.getFirstItem());
            } else {
                // 多个结果时交给提示视图展示
                ThreadManager.post(() -> mToastVModel.onQrResult(result));
            }
        }
    };
}
