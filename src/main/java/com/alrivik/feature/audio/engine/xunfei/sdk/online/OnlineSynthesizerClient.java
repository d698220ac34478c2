/*
 * Sends text-to-speech requests over a WebSocket and passes streamed audio chunks or errors to a
 * single listener. startSynthesizer builds a JSON request and starts a connection if no usable
 * client exists. It then queues a send task in a pending list, which onOpen flushes to a dedicated
 * handler thread; once connected, tasks are posted straight to that thread. Connecting, sending
 * and disconnecting all run on that one thread, so they are serialised. The connection callbacks
 * update the current connection and report results using the latest content and request id.
 * destroy sets a flag that the request, task and callback paths check; it also drops queued tasks,
 * shuts the client down and quits the thread's looper.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk.online;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.uc.sdk.ulog.ULog;

import app.context2.AppContextHolder;
import urlsign.UrlSigner;
import settings.SettingsManager;
import util.StringUtils;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class OnlineSynthesizerClient implements ConnectionListener {

    private static final String TAG = "OnlineSynthesizerClient";

    /**
     * Guards mPendingTasks, so the connected-or-queue decision in pendingRequestTask and the flush
     * in handlePendingRequestTask cannot interleave; each task is either posted now or caught by
     * the next flush.
     */
    private final Object mLock = new Object();

    private volatile HandlerThread mWebSocketThread;
    private volatile Handler mWebSocketHandler;

    /**
     * Send tasks created before the socket opened, in request order; null when nothing is waiting
     * and recreated on demand.
     */
    private ArrayList<Runnable> mPendingTasks;
    private TTSWebSocketClient mTTSWebSocketClient;
    private TTSWebSocketConnection mTTSWebSocketConnection;

    /**
     * Set only by destroy and never cleared, so a destroyed instance ignores later requests and
     * callbacks.
     */
    private volatile boolean mHasDestroy = false;

    /**
     * These request settings are read when startSynthesizer builds a message, so setter changes
     * affect only later requests.
     */
    private int volume = 100;
    private int speed = 50;
    private String vcn = "x4_xiaofeng";
    private boolean useMp3AudioFormat = false;

    /**
     * Content and id of the most recent startSynthesizer call; error callbacks and onResult report
     * this content instead of values tied to each reply.
     */
    private volatile String mSpeechContent;
    private volatile String mRequestId;
    private SynthesizerListener mSynthesizerListener;

    /**
     * Static, so one signature component fetched by sign is shared by all instances.
     */
    private static ISecureSignatureComponent mSignatureComponent;

    /**
     * Matches any single Unicode punctuation character.
     */
    private static final Pattern sSpecialPunctPattern = Pattern.compile("[\\p{P}]");

    /**
     * An unknown or missing environment name makes valueOf throw, and the exception is swallowed,
     * so release is used. Because the environment is static in TTSClientConfig, constructing a
     * client changes it for every caller.
     */
    public OnlineSynthesizerClient() {
        TTSClientConfig.Env env = TTSClientConfig.Env.release;
        try {
            env = TTSClientConfig.Env.valueOf(SettingsManager.getInstance().getString("novel_online_tts_env_setting", env.name()));
        } catch (Throwable ignored) {
        }
        TTSClientConfig.setEnv(env);
        mEnableNovelOnlineTTSDebugMode = SettingsManager.getInstance().getBoolean("enable_novel_online_tts_debug", false);
    }

    public interface SynthesizerListener {

        /**
         * isLast marks the final chunk; bytes is null when a reply has no audio or when content
         * was skipped without a request.
         */
        void onResult(boolean isLast, String ced, @Nullable byte[] bytes,
                String voiceName, int speed, String speechContent, String reqId, String sid);

        /**
         * errorCode is the server code, the socket close code, -1 for a transport error or -2 when
         * a reply cannot be parsed.
         */
        void onError(int errorCode, String message,
                String voiceName, int speed, String speechContent, String reqId);
    }

    public abstract static class TaskRunnable<T> implements Runnable {

        private final String mTaskName;
        private T mArg;

        public TaskRunnable(@NonNull String taskName) {
            mTaskName = taskName;
        }

        public void setArg(T arg) {
            mArg = arg;
        }

        public T getArg() {
            return mArg;
        }

        /**
         * Any Throwable from onExecute is swallowed, so a failing task cannot end the handler
         * thread's looper.
         */
        @Override
        public final void run() {
            try {
                onExecute();
            } catch (Throwable ignored) {
            }
        }

        protected abstract void onExecute();
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setVcn(String vcn) {
        this.vcn = vcn;
    }

    public void setUseMp3AudioFormat(boolean useMp3AudioFormat) {
        this.useMp3AudioFormat = useMp3AudioFormat;
    }

    public void setSynthesizerListener(SynthesizerListener synthesizerListener) {
        mSynthesizerListener = synthesizerListener;
    }

    /**
     * Both the connection handed over by onOpen and a connected client status are required;
     * onClose clears the connection, so requests queue again after a close.
     */
    public boolean isWebSocketConnect() {
        return mTTSWebSocketConnection != null
                && mTTSWebSocketClient != null
                && mTTSWebSocketClient.getStatus() == TTSWebSocketClient.WebSocketStatus.STATUS_CONNECTED;
    }

    /**
     * Example with default settings and raw audio: {"text":..., "speed":50, "volume":100,
     * "vcn":"x4_xiaofeng", "reqid":uuid, "aue":"raw"}. MP3 mode replaces the aue value with "lame"
     * and adds "sfl". Returns an empty string if building the JSON throws.
     */
    private String buildSynthesizerMessage(String speechContent, int speed, int volume, String vcn, String uuid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", speechContent);
            jsonObject.put("speed", speed);
            jsonObject.put("volume", volume);
            jsonObject.put("vcn", vcn);
            jsonObject.put("reqid", uuid);
            if (useMp3AudioFormat) {
                jsonObject.put("aue", "lame");
                jsonObject.put("sfl", "1");
            } else {
                jsonObject.put("aue", "raw");
            }
            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes each byte as two lowercase hex digits and pads values below 0x10 with a zero; for
     * example {0x01, 0xAB} gives "01ab". Returns null for null or empty input.
     */
    private static String byteToHexString(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuffer buffer = new StringBuffer(bytes.length * 2);
            int n;
            for (int i = 0; i < bytes.length; i++) {
                n = bytes[i] & 0xff;
                if (n < 0x10)
                    buffer.append("0");
                buffer.append(Long.toString(n, 16));
            }
            return buffer.toString().toLowerCase(Locale.ENGLISH);
        }
        return null;
    }

    /**
     * Returns true when there is nothing to synthesize: the text is empty, or it is at most 30
     * characters made only of punctuation and whitespace. For example, "……" becomes spaces, trims
     * to empty and gives true, while "Hi!" leaves "Hi" and gives false. Longer text is never
     * checked.
     */
    private boolean checkInvalidContent(String content) {
        if (StringUtils.isEmpty(content)) {
            return true;
        }
        // 全是特殊字符和符号做过滤处理：全是特殊字符符号，不做合成请求处理，直接当做合成文件片段处理
        try {
            if (content.length() > 30) {
                return false;
            }
            content = sSpecialPunctPattern.matcher(content).replaceAll(" ").trim();
            if (StringUtils.isEmpty(content)) {
                return true;
            }
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }
        return false;
    }

    /**
     * A quick unlocked check avoids taking the lock when nothing is queued; the state is checked
     * again under mLock because pendingRequestTask and destroy can run at the same time. Handler
     * posts run in FIFO order, so queued sends keep their request order.
     */
    private void handlePendingRequestTask() {
        if (mHasDestroy) {
            return;
        }
        ArrayList<Runnable> pendingTasks = mPendingTasks;
        if (pendingTasks == null || pendingTasks.isEmpty()) {
            return;
        }
        synchronized (mLock) {
            if (mHasDestroy) {
                return;
            }
            pendingTasks = mPendingTasks;
            if (pendingTasks == null || pendingTasks.isEmpty()) {
                return;
            }
            for (Runnable pendingTask : mPendingTasks) {
                getWebSocketThreadHandler().post(pendingTask);
            }
            mPendingTasks.clear();
            // Set to null after clearing so the next queued request starts a new list.
            mPendingTasks = null;
        }
    }

    /**
     * Each call builds a new nonce (a random UUID) and a millisecond timestamp. The sign parameter
     * is computed over nonce + timestamp + bizId, concatenated in that order, so every reconnect
     * carries a new signature. The full URL is then passed through UrlSigner before being turned
     * into a URI.
     */
    private URI getRequestUrl() {
        Uri.Builder uriBuilder = Uri.parse(TTSClientConfig.getWebSocketHost() + "api/v1/tts").buildUpon();
        String nonce = UUID.randomUUID().toString();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        uriBuilder.appendQueryParameter("nonce", nonce);
        uriBuilder.appendQueryParameter("timestamp", timeStamp);
        uriBuilder.appendQueryParameter("bizid", TTSClientConfig.getWebSocketBizId());
        uriBuilder.appendQueryParameter("uc_param_str", "veprfrutmtbipfdn");
        uriBuilder.appendQueryParameter("sign", OnlineSynthesizerClient.sign(nonce + timeStamp + TTSClientConfig.getWebSocketBizId()));
        String url = uriBuilder.toString();
        return URI.create(UrlSigner.signUrl(url, false, false));
    }

    /**
     * The connection check and the append happen under mLock. A task added just before onOpen is
     * therefore flushed by it, and a task arriving after the connection is up is posted directly.
     */
    private void pendingRequestTask(Runnable runnable) {
        if (mHasDestroy) {
            return;
        }
        synchronized (mLock) {
            if (isWebSocketConnect()) {
                getWebSocketThreadHandler().post(runnable);
                return;
            }
            if (mPendingTasks == null) {
                mPendingTasks = new ArrayList<>();
            }
            mPendingTasks.add(runnable);
        }
    }

    /**
     * Creates the thread and then the handler lazily, with double-checked locking on the class.
     * Both fields are volatile, so other threads see them only after they are fully set.
     */
    private Handler getWebSocketThreadHandler() {
        if (mWebSocketThread == null) {
            synchronized (OnlineSynthesizerClient.class) {
                if (mWebSocketThread == null) {
                    mWebSocketThread = new HandlerThread("XF-TTS-WS");
                    mWebSocketThread.start();
                }
            }
        }
        if (mWebSocketHandler == null) {
            synchronized (OnlineSynthesizerClient.class) {
                if (mWebSocketHandler == null) {
                    mWebSocketHandler = new Handler(mWebSocketThread.getLooper());
                }
            }
        }
        return mWebSocketHandler;
    }

    /**
     * Gets the signature component lazily and returns "" when the manager is unavailable or cannot
     * be obtained. The result is a prefix plus the component's signature: the sign key is parsed
     * as a short, written big-endian into two bytes and hex-encoded. For example, a key of "258"
     * gives bytes 0x01 0x02 and the prefix "0102".
     */
    private static String sign(String data) {
        if (mSignatureComponent == null) {
            SecurityGuardManager securityGuardManager;
            try {
                securityGuardManager = SecurityGuardManager.getInstance(AppContextHolder.getContext());
                if (securityGuardManager == null) {
                    return "";
                }
            } catch (SecException e) {
                return "";
            }
            mSignatureComponent = securityGuardManager.getSecureSignatureComp();
        }
        if (mSignatureComponent == null) {
            return "";
        }
        String key = TTSClientConfig.getWebSocketSignKey();
        Map<String, String> request = new HashMap<>(1);
        request.put("INPUT", data);
        SecurityGuardParamContext context = new SecurityGuardParamContext();
        context.appKey = key;
        context.paramMap = request;
        context.requestType = 3;
        String sign;
        try {
            sign = mSignatureComponent.signRequest(context, "");
            sign = byteToHexString(ByteBuffer.allocate(2).putShort(Short.valueOf(key)).array()) + sign;
        } catch (SecException e) {
            return null;
        }
        return sign != null ? sign : "";
    }

    /**
     * Creating the client on the handler thread serialises it with sends. The needConnect check
     * makes repeated calls reuse a client that is already connecting or connected instead of
     * opening a second socket.
     */
    private void startWebSocketConnect() {
        if (!mEnableNovelOnlineTTSDebugMode) {
            ULog.i("OnlineSynthesizerClient", "startWebSocketConnect");
        }
        getWebSocketThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTTSWebSocketClient != null && !mTTSWebSocketClient.needConnect()) {
                    return;
                }
                mTTSWebSocketClient = new TTSWebSocketClient(getRequestUrl());
                mTTSWebSocketClient.connect(OnlineSynthesizerClient.this);
            }
        });
    }

    /**
     * The flag is set first so tasks and callbacks already running return early. Clearing the
     * listener stops further reports. Queued messages are removed before quitSafely, so the looper
     * stops without running them.
     */
    public void destroy() {
        if (!mEnableNovelOnlineTTSDebugMode) {
            ULog.i("OnlineSynthesizerClient", "destroy");
        }
        mHasDestroy = true;
        mSpeechContent = null;
        mSynthesizerListener = null;
        clearPendingRequestTasks();
        if (mTTSWebSocketClient != null) {
            mTTSWebSocketClient.shutdown();
        }
        mTTSWebSocketConnection = null;
        mTTSWebSocketClient = null;
        if (mWebSocketHandler != null) {
            mWebSocketHandler.removeCallbacksAndMessages(null);
            mWebSocketHandler.getLooper().quitSafely();
        }
    }

    public void clearPendingRequestTasks() {
        synchronized (mLock) {
            ArrayList<Runnable> pendingTasks = mPendingTasks;
            if (pendingTasks != null) {
                pendingTasks.clear();
                mPendingTasks = null;
            }
        }
    }

    /**
     * The early returns skip clients that never opened or were destroyed. The disconnect runs on
     * the handler thread after sends posted before it, and it checks the destroy flag again when
     * it runs.
     */
    public void disconnect() {
        if (!mEnableNovelOnlineTTSDebugMode) {
            ULog.i("OnlineSynthesizerClient", "disconnect");
        }
        if (mTTSWebSocketConnection == null) {
            return;
        }
        if (mHasDestroy) {
            return;
        }
        getWebSocketThreadHandler().post(new TaskRunnable<String>("disconnect") {
            @Override
            protected void onExecute() {
                if (mHasDestroy) {
                    return;
                }
                if (mTTSWebSocketConnection != null) {
                    mTTSWebSocketConnection.disconnect();
                }
            }
        });
    }

    private final boolean mEnableNovelOnlineTTSDebugMode;

    /**
     * synchronized serialises concurrent callers. Skipped content is reported at once as a final
     * result with ced "0", no audio and sid "-1", and nothing is sent. Otherwise the connection is
     * started if needed before the send task is queued; the task waits in the pending list until
     * onOpen unless the socket is already connected.
     */
    public synchronized void startSynthesizer(String speechContent, String requestId) {
        if (mHasDestroy) {
            return;
        }
        if (checkInvalidContent(speechContent)) {
            if (mSynthesizerListener != null) {
                mSynthesizerListener.onResult(true, "0", null, vcn, speed, speechContent, requestId, "-1");
            }
            if (!mEnableNovelOnlineTTSDebugMode) {
                ULog.i(TAG, "reqId=" + requestId + ", skip invalid content");
            }
            return;
        }
        String data = buildSynthesizerMessage(speechContent, speed, volume, vcn, requestId);
        mSpeechContent = speechContent;
        mRequestId = requestId;
        if (!mEnableNovelOnlineTTSDebugMode) {
            ULog.i(TAG, "reqId=" + requestId + ", length=" + speechContent.length());
        }
        if (mTTSWebSocketClient == null || mTTSWebSocketClient.needConnect()) {
            startWebSocketConnect();
        }

        final TaskRunnable<String> task = new TaskRunnable<String>("requestSynthesizer") {
            @Override
            protected void onExecute() {
                if (!mHasDestroy && mTTSWebSocketClient != null) {
                    mTTSWebSocketClient.sendText(getArg());
                }
            }
        };
        task.setArg(data);
        pendingRequestTask(task);
    }

    /**
     * The connection is stored before the flush so that isWebSocketConnect can report true, and
     * new requests can post directly, once the client is connected.
     */
    @Override
    public void onOpen(TTSWebSocketConnection connection) {
        // 连接建立
        mTTSWebSocketConnection = connection;
        handlePendingRequestTask();
    }

    /**
     * A close is reported as an error only if the instance is not destroyed and a connection had
     * been opened. The connection is always cleared afterwards, so later requests queue and wait.
     */
    @Override
    public void onClose(int code, String reason) {
        // 连接关闭
        ULog.i(TAG, "onClose", "code=" + code + ", message=" + reason);
        if (mHasDestroy || mTTSWebSocketConnection == null) {
        } else if (mSynthesizerListener != null) {
            try {
                mSynthesizerListener.onError(code, reason, vcn, speed, mSpeechContent, mRequestId);
            } catch (Throwable throwable) {
                ULog.e(TAG, "onClose", throwable);
            }
        }
        mTTSWebSocketConnection = null;
    }

    /**
     * Transport errors are reported with code -1, along with the latest content and request id.
     */
    @Override
    public void onError(Exception error) {
        if (mHasDestroy) {
            return;
        }
        if (mEnableNovelOnlineTTSDebugMode) {
        } else {
            ULog.e(TAG, "onError: reqId=" + mRequestId + ", message=" + error.getMessage());
        }
        if (mSynthesizerListener != null) {
            try {
                mSynthesizerListener.onError(-1, error.getMessage(), vcn, speed, mSpeechContent, mRequestId);
            } catch (Throwable throwable) {
                ULog.e(TAG, "onError", throwable);
            }
        }
    }

    @Override
    public void onMessage(ByteBuffer data) {
        // not support
    }

    /**
     * Expects {"code":2000000, "data":{"audio":base64, "ced", "status", "reqid", "sid"}}, where
     * status 2 marks the last chunk. For example, status 1 with audio "AAE=" yields bytes {0x00,
     * 0x01} and isLast false. Any other code, or a missing data object, is reported as an error
     * with the server code (-1 if absent); a parse failure is reported with -2.
     */
    @Override
    public void onMessage(String message) {
        // 合成结果
        if (mHasDestroy) {
            return;
        }
        try {
            JSONObject object = new JSONObject(message);
            int code = object.optInt("code", -1);
            JSONObject audioResult = object.optJSONObject("data");
            if (audioResult != null && code == 2000000) {
                // 在线合成成功
                String audioStr = audioResult.optString("audio", "");
                String ced = audioResult.optString("ced", "");
                int status = audioResult.optInt("status", 0);
                String reqId = audioResult.optString("reqid", "");
                String sid = audioResult.optString("sid", "");
                boolean last = status == 2;
                byte[] audioByte = null;
                if (StringUtils.isNotEmpty(audioStr)) {
                    audioByte = Base64.decode(audioStr, Base64.DEFAULT);
                }
                if (mSynthesizerListener != null) {
                    // onResult passes the request id echoed by the server, while error paths pass
                    // mRequestId.
                    mSynthesizerListener.onResult(last, ced, audioByte, vcn, speed, mSpeechContent, reqId, sid);
                }
            } else {
                // 在线合成请求失败
                ULog.e(TAG, "onMessage fail, reqId=" + mRequestId + " , content=" + message);
                if (mSynthesizerListener != null) {
                    String errorMessage = object.optString("message", "unknown server error");
                    mSynthesizerListener.onError(code, errorMessage, vcn, speed, mSpeechContent, mRequestId);
                }
            }
        } catch (Exception e) {
            ULog.e(TAG, "onMessage error, reqId=" + mRequestId, e);
            if (mSynthesizerListener != null) {
                mSynthesizerListener.onError(-2, e.getMessage(), vcn, speed, mSpeechContent, mRequestId);
            }
        }
    }
}
