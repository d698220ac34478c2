/*
 * Sends a Weibo HTTP request asynchronously and reports the outcome to a RequestListener2 on the
 * main thread. send first tries, through reflection, to activate the app with the context and the
 * app key from the parameters, then starts an HttpTask. The task's background step calls
 * HttpManager.b with the context, URL, method and parameters. It wraps either the return value or
 * a WeiboException in a TaskResult, and onPostExecute then calls exactly one listener method.
 */
package app.weibo.api;

import android.content.Context;
import android.os.AsyncTask;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.HttpManager;

/**
 * Android 微博 Asnyc API请求类。
 *
 */
public class WeiboRequester {

    private Context mContext;

    public WeiboRequester(Context context) {
        mContext = context;
    }

    public void send(String http, RequestParams2 params, String method2, RequestListener2 listener) {

        Context context = mContext;
        String appKey = params.getAppKey();
        try {
            // Looking the activator up by reflection means any failure here, including a missing
            // class, is swallowed and the request is still sent.
            Object instance = Class.forName("com.sina.weibo.sdk" + ".cmd.WbAppActivator")
                    .getMethod("getInstance", Context.class, String.class)
                    .invoke(null, context, appKey);
            Class cls1 = instance.getClass();
            // activateApp is invoked on the instance returned by getInstance.
            cls1.getMethod("activateApp").invoke(instance);
        } catch (Exception e) {

        }
        // AsyncTask.execute must be called on the main thread, and each task instance can run only
        // once.
        new HttpTask(mContext, http, params, method2, listener).execute((Void) null);
    }

    public static class HttpTask extends AsyncTask<Void, Void, TaskResult> {

        private final Context context;

        private final String url;

        private final RequestParams2 params;

        private final String method;

        private final RequestListener2 listener;

        public HttpTask(Context context, String url, RequestParams2 params, String method, RequestListener2 listener) {

            this.context = context;
            this.url = url;
            this.params = params;
            this.method = method;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected TaskResult doInBackground(Void... arg0) {
            TaskResult result;
            try {
                result = new TaskResult(HttpManager.b(context, url, method, params));
            } catch (WeiboException e) {
                result = new TaskResult(e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(TaskResult result) {
            // A non-null exception means the call failed; otherwise the stored value is cast to
            // String for onComplete.
            WeiboException e = result.getException();
            RequestListener2 listener = this.listener;

            if (e != null) {
                listener.onError(e);
            } else {
                listener.onComplete((String)result.getValue());
            }
        }
    }
    /**
     * Each constructor sets only one field, so the other one stays null.
     */
    private static class TaskResult {

        private Object value;
        private WeiboException exception;

        public TaskResult(Object value) {

            this.value = value;
        }

        public TaskResult(WeiboException exception) {

            this.exception = exception;
        }

        public Object getValue() {

            return value;
        }

        public WeiboException getException() {

            return exception;
        }
    }

}
