/*
 * Tags a fallback creator's result after the office module failed to install. The downgrade reason
 * is built from the install error code and message. Module time runs from the request start to the
 * failure, and actual time runs to the moment the fallback result arrives.
 */
package app.pdf.picture;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class InstallFailCallback implements ValueCallback {
    public final int errorCode;
    public final String errorMessage;
    public final boolean[] downloadFlag;
    public final long startTime;
    public final ValueCallback callback;
    /**
     * Taken when onFail constructs this callback, which is the moment of failure, not when the
     * fallback result arrives.
     */
    private final long failTime = System.currentTimeMillis();

    public InstallFailCallback(int errorCode, String errorMessage, boolean[] downloadFlag, long startTime,
            ValueCallback callback) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.downloadFlag = downloadFlag;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        PicturesPDFResult result = (PicturesPDFResult) value;
        // 用户下载失败
        PicturesPDFResult extended = result.putExtra("module", "0").putExtra("downgrade", "1").
                putExtra("downgrade_reason", errorCode + " " + errorMessage).
                putExtra("m_download", downloadFlag[0] ? "1" : "0");
        // For example, start 1000, failure 1400 and result 2100 give module_tm "400" and actual_tm
        // "1100"; error 3 with message "timeout" gives downgrade_reason "3 timeout".
        long currentTimeMillis = this.failTime;
        long startTime = this.startTime;
        extended.putExtra("module_tm", String.valueOf(currentTimeMillis - startTime)).
                putExtra("actual_tm", String.valueOf(System.currentTimeMillis() - startTime));
        callback.onReceiveValue(result);
    }
}
