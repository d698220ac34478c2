/*
 * Presenter that registers itself with its view when constructed, and opens a web window by
 * dispatching an OPEN_WEB_WINDOW message that carries the URL.
 */
package webwindow2;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;
import presenter.BasePresenter;

public class WebWindowPresenter implements BasePresenter {

    public WebWindowPresenter(WebWindowView view) {
        view.setPresenter(this);
    }

    public void loadUrl(String url) {
        // A null or empty URL is dropped without sending anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        // The URL travels in the channel field of the params.
        params.channel = url;
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        params.progressStyle = 1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
