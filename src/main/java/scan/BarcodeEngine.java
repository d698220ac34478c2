/*
 * Implements QrDetector on one scan engine held for the object's whole life. init configures the
 * engine to look for every code type. process runs the engine on a frame and converts its output
 * through ZxingDecoder.convertResults. release destroys the engine, so calls should go init, then
 * process, then release.
 */
package scan;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.ma.EngineType;
import com.alipay.ma.analyze.api.MaEngineAPI;

import app.context2.AppContextHolder;
import qrcode.jsapi.QrCodeResult;
import qrcode.jsapi.QrDetector;

import java.util.HashMap;

public class BarcodeEngine implements QrDetector {

    private final MaEngineAPI zxingEngine = new MaEngineAPI();

    public void release() {
        zxingEngine.destroy();
    }

    public void init(@NonNull Context context, @Nullable HashMap<String, Object> config) {

        // The passed context is not used; the engine is initialised with the holder's application
        // context instead.
        Context appContext = AppContextHolder.getContext();
        zxingEngine.init(appContext, config);
        // 默认支持二维码和bar类型
        zxingEngine.setSubScanType(EngineType.ALL);
    }

    public QrCodeResult[] process(@NonNull byte[] frame, @NonNull Rect crop, Point originSize, int width, int dataFormat, float scaleFactor) {

        return ZxingDecoder.convertResults(
                zxingEngine.doProcess(frame, crop, originSize, width, dataFormat, scaleFactor)
        );
    }
}
