/*
 * Turns a Pair whose first element is a url into Pair(true, url). A null or empty url becomes
 * Pair(false, "empty url"). The second element of the input is ignored.
 */
package app.renvalin;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import io.reactivex.functions.Consumer;

public final class UrlResultConsumer implements Consumer {
    public final ValueCallback callback;

    public UrlResultConsumer(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object paramObj) {
        Pair<String, String> pair = (Pair)paramObj;
        String url = pair.first;
        if (TextUtils.isEmpty(url)) {
            this.callback.onReceiveValue(new Pair(false,"empty url"));
        } else {
            this.callback.onReceiveValue(new Pair(true, url));
        }
    }
}
