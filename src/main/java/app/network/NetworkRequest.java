/*
 * Request builder configured entirely in its constructor. Work runs through ThreadManager.execute,
 * and callbacks are posted through ThreadManager.post with argument 2. The converter returns each
 * response unchanged, a RequestCallback listens, and HttpRequestFactory creates the clients.
 * getUrl passes the stored URL through the mini-program core's transformer when one exists and
 * then escapes spaces.
 */
package app.network;

import com.uc.miniprogram.game.MiniGameFeatureFlags;
import com.uc.miniprogram.network.RequestBuilder2;
import com.uc.util.base.thread.ThreadManager;

import netclient.NetworkClientFactory;
import netclient.RequestListener;
import netclient.ResponseConverter;

import java.util.concurrent.Executor;

import miniprogram.core.MiniProgramCore;
import app.webview.bridge.StringTransformer;

public class NetworkRequest<R> extends RequestBuilder2<R, R> {

    private NetworkClientFactory requestFactory = new HttpRequestFactory();

    private Executor workExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ThreadManager.execute(command);
        }
    };
    private Executor asyncExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            ThreadManager.post(2, command);
        }
    };
    private ResponseConverter<R, R> converter2 = new ResponseConverter<R, R>() {
        @Override
        public R convert(R r) {
            return r;
        }
    };
    private RequestListener<R> callback = new RequestCallback<R>();

    public NetworkRequest(String url) {
        setUrl(url);
        setExecutor(workExecutor);
        setConverter(converter2);
        setCallbackExecutor(asyncExecutor);
        setListener(callback);
        setClientFactory(requestFactory);
    }

    @Override
    protected String getUrl() {
        StringTransformer transformer = MiniProgramCore.getInstance().getModuleB();
        String url = super.getUrl();
        if (transformer != null) {
            url = transformer.transform(url);
        }
        // Only spaces are escaped, so "a b" becomes "a%20b". A null URL reaching this line throws
        // NullPointerException.
        url = url.replace(" ", "%20");

        boolean offlineEnabled = MiniGameFeatureFlags.isOfflineEnabled;
        return url;
    }
}
