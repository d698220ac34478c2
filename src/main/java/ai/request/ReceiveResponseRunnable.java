/*
 * Runnable that hands a stored history response bean to a stored ValueCallback when run. The
 * response is passed as given, null included, while a null callback skips the call entirely.
 */
package ai.request;

import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean;

/**
 * 回调接口时执行回调
 */
public final class ReceiveResponseRunnable implements Runnable {

    public final ValueCallback callback;
    public final AiToolHistoryResponseBean response;

    public ReceiveResponseRunnable(ValueCallback callback, AiToolHistoryResponseBean response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onReceiveValue(response);
        }
    }
}
