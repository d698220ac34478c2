/*
 * Bridges a native live chat session to an application client. The constructor logs the config and
 * creates the native session with a delegate; each delegate callback posts a matching Handle*Task
 * to callbackHandler, so the client's methods run on that handler's thread. setCallbackHandler
 * must be called before the first callback arrives, because callbacks post to callbackHandler
 * without a check. The public commands (connect, request, update, sendAudio, interrupt, mute,
 * unmute, shutdown) log and then forward to the native session. Per-stream counters log only the
 * start and the final status of the message, TTS and ASR streams, with a count of the updates in
 * between.
 */
package app.livechat;

import android.os.Handler;

import com.uc.base.live.chat.LiveChat;
import com.uc.base.live.chat.LiveChatBlobJni;
import com.uc.base.live.chat.LiveChatJni;
import com.uc.base.live.chat.LiveChatSessionJni;
import com.uc.base.net.unet.impl.UnetManager;

import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

public class LiveChatSession {
    /**
     * Must be set through setCallbackHandler before any delegate callback, since every callback
     * posts here without a null check.
     */
    private Handler callbackHandler;
    /**
     * Message updates (DELTA or DELETE) since the last START; set to -1 after a final status and
     * back to 0 on the next START.
     */
    private int msgCount = 0;
    /**
     * Same scheme as msgCount, for TTS updates.
     */
    private int ttsCount = 0;
    /**
     * Same scheme as msgCount, for ASR updates.
     */
    private int asrCount = 0;
    /**
     * Audio commits since the last onResponseStarted, which logs it and then resets it.
     */
    private int commitCount = 0;
    /**
     * Created once in the constructor; every command method forwards to it.
     */
    private LiveChatSessionJni session;

    /**
     * @param target receiver of the callbacks posted to the callback handler
     */
    public LiveChatSession(final SessionConfig config,
                           final LiveChatTarget target
                           ) {
        // Logs all four config values; the queries and more-config maps appear through their
        // toString.
        UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", "new session url:" + config.getUrl() +
                " origin:" + config.getOrigin2() + " queries:" + config.getQueries3() + " moroConfig:" + config.getMoreConfig2());
        // The anonymous delegate captures target and reads the callbackHandler field at call time,
        // so a handler set after construction is still used.
        session = LiveChatJni.getInstance().createSession(config, new LiveChatSessionJni.Delegate() {
            /**
             * 响应更新回调，可以从这里拿到更新后的数据
             *
             * @param meta 通用数据
             */
            @Override
            public void onUpdated2(LiveChat.Meta meta) {
                String logMessage = "onUpdated " + describeMeta(meta);
                UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                // Posting hands the callback to the handler's thread; the delegate returns without
                // waiting for the client.
                callbackHandler.post(new HandleUpdatedTask(target, meta));
            }

            /**
             * 该次响应处理完成
             *
             * @param meta 通用数据
             */
            @Override
            public void onResponseEnded2(LiveChat.Meta meta) {
                String logMessage = "onResponseEnded " + describeMeta(meta);
                UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                callbackHandler.post(new HandleResponseEndedTask(target, meta));
            }

            /**
             * 连接异常错误回调
             *
             * @param meta 通用数据
             */
            @Override
            public void onError3(LiveChat.Meta meta) {
                String logMessage = "onError " + describeMeta(meta);
                UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                callbackHandler.post(new HandleErrorTask(target, meta));
            }


            /**
             * 理解回复通知
             *
             * @param status 状态
             * @param meta   通信数据
             */
            @Override
            public void onResponseMsg(LiveChat.Status status, LiveChat.Meta meta) {
                StringBuilder sb = new StringBuilder("onResponseMSG:" + status);
                try {
                    // Reads final_text from the meta data; if getString throws JSONException, the
                    // marker no final_text is appended instead and the callback still proceeds.
                    String finalText = meta.getData().getString("final_text");
                    sb.append(" ").append(finalText);
                } catch (JSONException e) {
                    sb.append("no final_text");
                }
                // Worked example: START sets 0 and logs; three DELTA updates raise it to 3 without
                // logging; any other status logs count:3 and sets -1. A DELTA after that, with no
                // new START, moves -1 to 0.
                if (status == LiveChat.Status.DELTA || status == LiveChat.Status.DELETE) {
                    msgCount++;
                } else if (status == LiveChat.Status.START) {
                    msgCount = 0;
                    UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", sb.toString());
                } else {
                    sb.append(" count:").append(msgCount);
                    msgCount = -1;
                    UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", sb.toString());
                }
                // The task is posted for every status, including the deltas that are not logged.
                callbackHandler.post(new HandleResponseMsgTask(target, status, meta));
            }


            /**
             * 已接收请求
             *
             * @param meta 通信数据
             */
            @Override
            public void onResponse2(LiveChat.Meta meta) {
                String logMessage = "onResponse " + describeMeta(meta);
                UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                callbackHandler.post(new HandleResponseTask(target, meta));
            }

            /**
             * 开始状态
             *
             * @param meta 通信数据
             */
            @Override
            public void onStarted2(LiveChat.Meta meta) {
                String logMessage = "onStarted " + describeMeta(meta);
                UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                callbackHandler.post(new HandleStartedTask(target, meta));
            }

            /**
             * 表明已经开始响应处理数据
             *
             * @param meta 通信数据
             */
            @Override
            public void onResponseStarted2(LiveChat.Meta meta) {
                // Reads commitCount before resetting it, so the log shows commits since the
                // previous response start; three sendAudio calls give CommitCount:3.
                String logMessage = "onResponseStarted CommitCount:" + commitCount + " " + describeMeta(meta);
                commitCount = 0;
                UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                callbackHandler.post(new HandleResponseStartedTask(target, meta));
            }

            /**
             * 理解回复通知
             *
             * @param status 状态
             * @param meta   通信数据
             * @param blob   tts数据
             */
            @Override
            public void onResponseTts(LiveChat.Status status, LiveChat.Meta meta, LiveChatBlobJni blob) {
                String logMessage = "onResponseTTS:" + status;
                // Same counting as onResponseMsg, but the log has no final_text, only the status
                // and, at a final status, the count.
                if (status == LiveChat.Status.DELTA || status == LiveChat.Status.DELETE) {
                    ttsCount++;
                } else if (status == LiveChat.Status.START) {
                    ttsCount = 0;
                    UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                } else {
                    logMessage += " count:" + ttsCount;
                    ttsCount = -1;
                    UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                }
                // The blob travels with the task, which releases it after the client's
                // onResponseTTS returns.
                callbackHandler.post(new HandleTtsTask(target, status, meta, blob));
            }

            /**
             * 收到消息
             *
             * @param meta 通信数据
             * @param blob blob数据，对应binari
             */
            @Override
            public void onMessage2(
                    final LiveChat.Meta meta,
                    final LiveChatBlobJni blob
            ) {
                String logMessage = "onMessage " + describeMeta(meta);
                UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                // Blob ownership passes to HandleMessageTask, which releases it after onMessage.
                callbackHandler.post(new HandleMessageTask(target, meta, blob));
            }

            /**
             * 连接断开的回调
             *
             * @param meta 通用数据
             */
            @Override
            public void onDisconnected2(LiveChat.Meta meta) {
                String logMessage = "onDisconnected " + describeMeta(meta);
                UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                callbackHandler.post(new HandleDisconnectedTask(target, meta));
            }

            /**
             * 连接成功回调
             *
             * @param meta 通用数据
             */
            @Override
            public void onConnected2(LiveChat.Meta meta) {
                String logMessage = "onConnected " + describeMeta(meta);
                UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                callbackHandler.post(new HandleConnectedTask(target, meta));
            }

            /**
             * 语音识别回调
             *
             * @param status 语音识别状态
             * @param meta   识别信息
             */
            @Override
            public void onAsr(LiveChat.Status status, LiveChat.Meta meta) {
                StringBuilder sb = new StringBuilder("onASR:" + status);
                try {
                    // ASR data is read for final_text exactly as in onResponseMsg.
                    String finalText = meta.getData().getString("final_text");
                    sb.append(" ").append(finalText);
                } catch (JSONException e) {
                    sb.append("no final_text");
                }
                // Same counting as onResponseMsg, applied to ASR updates.
                if (status == LiveChat.Status.DELTA || status == LiveChat.Status.DELETE) {
                    asrCount++;
                } else if (status == LiveChat.Status.START) {
                    asrCount = 0;
                    UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", sb.toString());
                } else {
                    sb.append(" count:").append(asrCount);
                    asrCount = -1;
                    UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", sb.toString());
                }
                callbackHandler.post(new HandleAsrTask(target, status, meta));
            }

            /**
             * 所有响应处理完成
             *
             * @param meta 通用数据
             */
            @Override
            public void onEnded2(LiveChat.Meta meta) {
                String logMessage = "onEnded " + describeMeta(meta);
                UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                callbackHandler.post(new HandleEndedTask(target, meta));
            }

            /**
             * RTT回调
             *
             * @param rtt 往返时延
             */
            @Override
            public void onRtt(long rtt) {
                UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", "onRTT:" + rtt);
                // Only the rtt value is passed, since this callback carries no meta.
                callbackHandler.post(new HandleRttTask(target, rtt));
            }

            /**
             * 重连通知
             *
             * @param meta 通用数据
             */
            @Override
            public void onRestarted2(LiveChat.Meta meta) {
                String logMessage = "onRestarted " + describeMeta(meta);
                UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
                callbackHandler.post(new HandleRestartedTask(target, meta));
            }
        });
    }

    /**
     * meta must be non-null; the msg label carries getExtra, and the data is rendered through its
     * toString.
     */
    static String describeMeta(LiveChat.Meta meta) {
        return "id:" + meta.getId() +
                " type:" + meta.getType() +
                " cid:" + meta.getCid() +
                " time:" + meta.getTime() +
                " status:" + meta.getStatus() +
                " msg:" + meta.getExtra() +
                " data:" + meta.getData();
    }

    /**
     * 发送消息
     */
    public void sendAudio(String id, String msgType, byte[] audio) {
        // Not logged per call; only the running count surfaces in onResponseStarted's log.
        commitCount++;
        session.commit(id, msgType, audio);
    }

    /**
     * 发起连接
     */
    public void connect() {
        UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", "connect");
        session.connect();
    }

    /**
     * 打断指令
     *
     * @param id 上次理解回调返回的id
     */
    public void interrupt(final String id) {
        String logMessage = "interrupt id:" + id;
        UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
        session.interrupt(id);
    }

    /**
     * 静音指令
     *
     * @param id 上次理解回调返回的id
     */
    public void mute(final String id) {
        String logMessage = "mute id:" + id;
        UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
        session.mute(id);
    }

    /**
     * 发起请求
     *
     * @param id      请求id
     * @param request 请求参数
     */
    public void request(final String id, final Map<String, String> request) {
        Objects.toString(request);
        // The whole request map is logged through its toString before forwarding.
        UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", "request:" + request);
        session.request(id, request);
    }

    /**
     * 设置回调Handler。
     * 该方法将决定回调运行在哪个线程
     *
     * @param handler callback handler
     */
    public void setCallbackHandler(final Handler handler) {
        UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", "setCallbackHandler");
        // Swapping the handler redirects only later callbacks; tasks already posted still run on
        // the previous handler.
        callbackHandler = handler;
    }

    /**
     * 终止本次会话请求的内容
     *
     * @param id 本次请求的内容id
     */
    public void shutdown(String id) {
        String logMessage = "shutdown id:" + id;
        UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
        session.shutdown(id);
    }

    public void unmute(String id) {
        String logMessage = "unmute id:" + id;
        UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", logMessage);
        session.unmute(id);
    }

    /**
     * 更新服务端的contexts。
     *
     * @param id     上次理解回调返回的id
     * @param update 更新内容
     */
    public void update(String id, final Map<String, String> update) {
        Objects.toString(update);
        // Logs the full update map before forwarding it with id to the native session.
        UnetManager.getInstance().onUnetUserLog(0, "LiveChatSession", "update:" + update);
        session.update(id, update);
    }

    /**
     * Re-declares the native ConfigProvider getters; the constructor reads all four for its log
     * line before handing config to createSession.
     */
    public interface SessionConfig extends LiveChatSessionJni.ConfigProvider {
        @Override
        String getUrl();

        @Override
        String getOrigin2();

        @Override
        Map<String, String> getQueries3();

        @Override
        Map<String, String> getMoreConfig2();
    }
}
