/*
 * Keeps one lazily created QR engine in a static volatile field and runs detections with
 * ThreadManager.execute, passing results to a ValueCallback. initEngine creates the engine on
 * first use. When a detect call finds no engine, it initialises one and re-checks inside a task
 * posted with ThreadManager.post id 3 before detecting. detectQrCode passes only the first
 * result's text, or null when nothing is found, while detectQrCodeDetailed passes the whole array.
 */
package qrcode.jsapi;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import qrcodeimpl.QrDetectorImpl;
import qrcode.engine.QrEngine;

public class QrDetectorManager {

    /**
     * Read from several threads, hence volatile. Only initEngine assigns it, and nothing here
     * clears it.
     */
    private volatile static QrDetectorHost host;

    public static QrDetector createDetector() {
        initEngine();
        return new QrDetectorImpl();
    }

    public static void release() {
    }

    /**
     * 检测图片中的二维码
     * @param bitmap 带检测的图片
     * @param allowBinarize 指定是否允许二值化
     * @param callback 检测完成后的回调
     */
    public static void detectQrCode(@NonNull final Bitmap bitmap, final boolean allowBinarize, final ValueCallback<String> callback) {

        // With an engine ready, detection runs on an executor thread and the text, possibly null,
        // is delivered on that same thread.
        if (host != null) {
            ThreadManager.execute(() -> {
                QrCodeResult[] qrCodeResults = ((QrEngine) host).detect(bitmap, allowBinarize);
                String text = null;
                if (qrCodeResults != null && qrCodeResults.length > 0) {
                    // Only the first detected code is kept; any further codes in the image are
                    // dropped.
                    text = qrCodeResults[0].text;
                }
                callback.onReceiveValue(text);
            });
        } else {
            initEngine();
            prepareEnv();
            // This re-check runs after tasks already queued with id 3, including those posted by
            // initEngine and prepareEnv. If the engine is still missing, the callback receives
            // null.
            ThreadManager.post(3, () -> {
                if (host != null) {
                    ThreadManager.execute(() -> {
                        QrCodeResult[] qrCodeResults = ((QrEngine) host).detect(bitmap, allowBinarize);
                        String text = null;
                        if (qrCodeResults != null && qrCodeResults.length > 0) {
                            text = qrCodeResults[0].text;
                        }
                        callback.onReceiveValue(text);
                    });
                } else {
                    Logger2.error("init first");
                    callback.onReceiveValue(null);
                }
            });
        }
    }

    /**
     * 检测图片中的所有的二维码
     * @param bitmap 带检测的图片
     * @param allowBinarize 指定是否允许二值化
     * @param callback 检测完成后的回调
     */
    public static void detectQrCodeDetailed(@NonNull final Bitmap bitmap, final boolean allowBinarize, final ValueCallback<QrCodeResult[]> callback) {
        // Follows the same flow as detectQrCode but passes the whole result array, which may be
        // null or empty.
        if (host != null) {
            ThreadManager.execute(() -> {
                QrCodeResult[] qrCodeResults = ((QrEngine) host).detect(bitmap, allowBinarize);
                callback.onReceiveValue(qrCodeResults);
            });
        } else {
            initEngine();
            prepareEnv();
            ThreadManager.post(3, () -> {
                if (host != null) {
                    ThreadManager.execute(() -> {
                        // Only this deferred path catches detection exceptions and answers null;
                        // the path above does not catch them.
                        try {
                            QrCodeResult[] qrCodeResults = ((QrEngine) host).detect(bitmap, allowBinarize);
                            callback.onReceiveValue(qrCodeResults);
                        } catch (Exception e) {
                            Logger2.error("", e);
                            callback.onReceiveValue(null);
                        }
                    });
                } else {
                    Logger2.error("init first");
                    callback.onReceiveValue(null);
                }
            });
        }
    }

    /**
     * 准备二维码引擎相关的资源
     */
    public static void prepareEnv() {
        // Ensures the engine exists, then logs an error from an id-3 task if it is still missing.
        initEngine();

        ThreadManager.post(3, () -> {
            if (host == null) {
                Logger2.error("prepare env first");
            }
        });
    }

    /**
     * Once an engine exists, further calls return here, so every entry point can call this freely.
     */
    public static void initEngine() {
        if (host != null) {
            return;
        }
        host = QrEngine.create();
        ThreadManager.post(3, () -> {
        });
    }
}
