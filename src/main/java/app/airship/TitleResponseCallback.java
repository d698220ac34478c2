/*
 * Turns the HTTP result of a title request into one deliverResult call, posted through
 * ThreadManager with either the title or null. It records the response time first, so the stat
 * durations separate network time from delivery time.
 */
package app.airship;

import android.webkit.ValueCallback;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import app.util5.StringUtils2;

class TitleResponseCallback extends HttpSimpleCallback {
    /**
     * Passed through to deliverResult on every path, including failures.
     */
    final ValueCallback callback;

    TitleResponseCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(HttpRequest request, HttpException e) {
        e.toString();
        // Recorded before posting, so the wait for the posted task counts toward ui_time.
        DailyTitleLoader.setResponseMillis(System.currentTimeMillis());
        ThreadManager.post(2, () -> {
            DailyTitleLoader.deliverResult(callback, null);
        });
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        // 记录响应时间，打点需要用
        DailyTitleLoader.setResponseMillis(System.currentTimeMillis());
        if (response.isSuccessful() && response.responseBody() != null) {
            try {
                String resStr = response.responseBody().dataString();
                // A blank body or a parse exception delivers null, so the callback is always called.
                if (StringUtils2.isNotBlank(resStr)) {
                    JSONObject jsonData = new JSONObject(resStr);
                    // A missing or non-object "data" field yields null here, and null is
                    // delivered.
                    JSONObject json = jsonData.optJSONObject("data");
                    if (json != null) {
                        // optString returns "" when "title" is absent; that value is delivered
                        // as-is and counted as success 0 because it is blank.
                        String title = json.optString("title");
                        ThreadManager.post(2, () -> {
                            DailyTitleLoader.deliverResult(callback, title);
                        });
                    } else {
                        ThreadManager.post(2, () -> {
                            DailyTitleLoader.deliverResult(callback, null);
                        });
                    }
                } else {
                    ThreadManager.post(2, () -> {
                        DailyTitleLoader.deliverResult(callback, null);
                    });
                }
            } catch (Exception e) {
                // Any exception from reading the body or parsing the JSON ends up here and
                // delivers null.
                ThreadManager.post(2, () -> {
                    DailyTitleLoader.deliverResult(callback, null);
                });
            }
        } else {
            ThreadManager.post(2, () -> {
                DailyTitleLoader.deliverResult(callback, null);
            });
        }
    }
}
