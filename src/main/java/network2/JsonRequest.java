/*
 * Sets up a JSON request builder. The constructor wires in a URL, an executor that runs the
 * request on ThreadManager, a pass-through converter, a result executor, a timing callback and a
 * factory that makes JSON HTTP clients. parseAs installs a fastjson parser for a given class.
 * buildUrl lets the statistics module rewrite the URL and then encodes spaces.
 */
package network2;

import com.alibaba.fastjson.JSON;
import com.uc.minigame.game.GameFlags;
import com.uc.minigame.network.RequestBuilder2;
import com.uc.util.base.thread.ThreadManager;

import app.core.AppCore;

import network.ClientFactory;
import network.ResponseParser;
import network.ResultCallback;
import network.ResultConverter;

import stat.UrlRewriter;

import java.util.concurrent.Executor;

public class JsonRequest<R> extends RequestBuilder2<R,R> {
    private Class responseClass;

    private ClientFactory requestFactory = new JsonRequestFactory();
    private Executor defaultExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            ThreadManager.execute(runnable);
        }
    };
    private Executor backgroundExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            // Results go through ThreadManager.post with type 2, unlike the request executor,
            // which uses ThreadManager.execute.
            ThreadManager.post(2, runnable);
        }
    };
    private ResultConverter<R,R> identityConverter = new ResultConverter<R,R>() {
        @Override
        public R convert(R result) {
            return result;
        }
    };
    private ResultCallback<R> errorListener = new RequestTimingListener<>();
    /**
     * Decodes the bytes with the platform default charset and maps them to responseClass; any
     * parse error returns null instead of throwing.
     */
    private ResponseParser<R> jsonConverter = new ResponseParser<R>() {
        @Override
        public Object convert(Object data) {
            byte[] d = (byte[]) data;

            try {
                if (GameFlags.debugEnabled) {
                    String str = new String(d);
                }
                return JSON.parseObject(new String(d), responseClass);
            } catch (Exception err) {
            }

            return null;
        }
    };

    /**
     * Sets the target class and installs the JSON parser in one step, returning this builder for
     * chaining.
     */
    public RequestBuilder2<R,R> parseAs(Class responseClass) {
        this.responseClass = responseClass;
        setParser(jsonConverter);
        return this;
    }

    public JsonRequest(String url) {
        setUrl(url);
        setRequestExecutor(defaultExecutor);
        setConverter(identityConverter);
        setResultExecutor(backgroundExecutor);
        setCallback(errorListener);
        setClientFactory(requestFactory);
    }

    @Override
    protected String buildUrl() {
        UrlRewriter statManager = AppCore.getInstance().getStatisticsModule();
        String _url = super.buildUrl();
        if (statManager != null) {
            _url = statManager.rewrite(_url);
        }
        // Only spaces are encoded, after the rewrite; for example "q=a b" becomes "q=a%20b".
        _url = _url.replace(" ", "%20");
        if (GameFlags.debugEnabled) {
        }
        return _url;
    }

}
