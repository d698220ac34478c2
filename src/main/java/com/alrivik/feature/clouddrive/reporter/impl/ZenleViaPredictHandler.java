/*
 * Runs one predict request per PredictSession and delivers its result to the listeners.
 * requestPredict queues listeners and sends an encrypted POST on the first call. The network
 * callback posts PredictResponseRunnable or PredictFailRunnable through ThreadManager, and these
 * call notifySuccess or notifyFailure. Under the session lock, those methods move the session from
 * IDLE or REQUESTING to a terminal state once and call every queued listener. Listeners that
 * arrive after that are dropped and never called.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.uc.base.net.unet.quick.Http;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.feature.video.player.FunctionSwitch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util5.StringUtils2;
import urlutil.UrlUtils;

/**
 * Cloud Video Drive prediction data request.
 */
public class ZenleViaPredictHandler {

    /**
     * Prediction request
     */
    static class PredictSession {

        /**
         * Request URL; it is also handed back to each listener in onSuccess.
         */
        private final String url;
        private final String pageUrl;
        private final String referer;
        /**
         * Guarded by the session's monitor: requestPredict is synchronized, and both static notify
         * methods lock the same instance.
         */
        private PredictState state;
        /**
         * Listeners waiting for the single result; the list is emptied when the result arrives.
         */
        private final List<PredictListener> listeners;

        public PredictSession(String url, String referer, String pageUrl) {
            this.url = url;
            this.referer = referer;
            this.pageUrl = pageUrl;
            this.state = PredictState.IDLE;
            this.listeners = new ArrayList<>();
        }

        /**
         * Acts only from IDLE or REQUESTING, so once the session holds a result, any later success
         * or failure is ignored.
         */
        static void notifyFailure(PredictSession session) {
            synchronized (session) {
                switch (session.state) {
                    case IDLE:
                    case REQUESTING: {
                        session.state = PredictState.REQUEST_FAIL;
                        // The listeners are copied and the list cleared before the callbacks run.
                        // The callbacks still run under the session lock, so a listener that calls
                        // requestPredict re-enters that lock, finds a terminal state and is
                        // dropped.
                        ArrayList<PredictListener> pending = new ArrayList<>(session.listeners);
                        session.listeners.clear();
                        for (PredictListener listener : pending) {
                            // Null listeners, which requestPredict accepts, are skipped.
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        /**
         * Follows the same transition rules as notifyFailure. Every listener receives the
         * session's url and pageUrl plus the parsed fields, and all of them share one
         * tsHashRequiredIndices list.
         */
        static void notifySuccess(PredictSession session, boolean playable, boolean previewFrame,
                                  String hlsIndexRequired, boolean downloadHashRequired, String downloadId,
                                  String edgeCmpParams, String probeNetworkRequired,
                                  ArrayList<Integer> tsHashRequiredIndices) {
            synchronized (session) {
                switch (session.state) {
                    case IDLE:
                    case REQUESTING: {
                        session.state = PredictState.REQUEST_SUCCESS;
                        ArrayList<PredictListener> pending = new ArrayList<>(session.listeners);
                        session.listeners.clear();
                        for (PredictListener listener : pending) {
                            if (listener != null) {
                                listener.onSuccess(session.url, session.pageUrl, playable, previewFrame,
                                        hlsIndexRequired, downloadHashRequired, downloadId, edgeCmpParams,
                                        probeNetworkRequired, tsHashRequiredIndices);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        /**
         * The first call in IDLE registers the listener, switches to REQUESTING and sends the
         * request. Calls while REQUESTING only queue the listener. After success or failure the
         * listener is neither stored nor called, so it never hears back.
         */
        public synchronized void requestPredict(PredictListener listener) {
            switch (this.state) {
                case IDLE:
                    this.listeners.add(listener);
                    this.state = PredictState.REQUESTING;
                    // If building the body throws JSONException, no request goes out and nothing
                    // calls notify, so the session stays REQUESTING and its queued listeners are
                    // never called.
                    sendPredictRequest(this.url, this.referer);
                    break;
                case REQUESTING:
                    listeners.add(listener);
                    break;
                default:
                    break;
            }
        }

        private void sendPredictRequest(String url, String referer) {
            String pageUrl = this.pageUrl;
            RequestCallback callback = new RequestCallback() {
                @Override
                protected void onSuccess(String response) {
                    // Parsing is deferred to PredictResponseRunnable through ThreadManager and
                    // does not run inside the network callback.
                    ThreadManager.post(1, new PredictResponseRunnable(PredictSession.this, response));
                }

                @Override
                protected void onError(int errorCode, String errorMessage) {
                    ThreadManager.post(1, new PredictFailRunnable(PredictSession.this));
                }
            };
            String HOST = CloudDriveUrls.getOfflinePredictUrl("save_to");
            String finalUrl;
            try {
                JSONObject object = new JSONObject();
                finalUrl = UrlUtils.appendParam(HOST, "", "");
                finalUrl = CloudDriveHelper.toEncodedUrl(finalUrl);
                finalUrl = CloudDriveHelper.toEncodedUrl(finalUrl);
                // Each key is added only when StringUtils2.isNotEmpty accepts its value.
                if (StringUtils2.isNotEmpty(url)) {
                    object.put("url", url);
                }
                // FunctionSwitch picks the body layout. With the fix, the referer and page_url are
                // sent as separate keys. Without it, pageUrl is sent under the referer key and the
                // referer argument is not used.
                boolean shouldFixReferer = FunctionSwitch.shouldFixReferer(pageUrl, url);
                if (shouldFixReferer) {
                    if (StringUtils2.isNotEmpty(referer)) {
                        object.put("referer", referer);
                    }
                    if (StringUtils2.isNotEmpty(pageUrl)) {
                        object.put("page_url", pageUrl);
                    }
                } else {
                    // the page url is sent as the referer
                    if (StringUtils2.isNotEmpty(pageUrl)) {
                        object.put("referer", pageUrl);
                    }
                }
                // The JSON text is encrypted by CloudDriveHelper.encryptBody before posting, while
                // the content type is still set to application/json.
                byte[] body = CloudDriveHelper.encryptBody(object.toString().getBytes());
                // The result comes back only through the callback defined above.
                Http.post(finalUrl, body)
                        .contentType("application/json")
                        .callback(callback)
                        .enqueue();
            } catch (JSONException ex) {
                // ignore
            }
        }
    }

    /**
     * A session is IDLE until the first requestPredict, REQUESTING while the request is out, then
     * in one of the two terminal states; nothing here moves it out of a terminal state.
     */
    public enum PredictState {
        IDLE,
        REQUESTING,
        REQUEST_SUCCESS,
        REQUEST_FAIL
    }

    /**
     * Receives the single predict outcome; each listener registered before the result gets at most
     * one call.
     */
    public interface PredictListener {

        /**
         * url and pageUrl come from the session and the rest from the parsed response;
         * hlsIndexRequired, downloadHashRequired's source and edgeCmpParams may be null when the
         * response omits them.
         */
        void onSuccess(String url, String pageUrl,
                       boolean playable, boolean previewFrame, String hlsIndexRequired,
                       boolean downloadHashRequired, String downloadId, String edgeCmpParams,
                       String probeNetworkRequired, ArrayList<Integer> tsHashRequiredIndices);

        void onFailure();
    }
}
