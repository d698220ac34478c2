/*
 * Callbacks for OCR web page loading and for a result with a nullable action and ackId.
 */
package imageocr.jsevent;

import org.jetbrains.annotations.Nullable;

public interface OcrWebCallback {

    /**
     * 开始加载
     */
    void onLoadStart();

    /**
     * 加载结束
     */
    void onLoadEnd();

    void onResult(@Nullable String action, @Nullable String ackId);
}
