/*
 * Serves audio calls from web pages. execute matches the method name and reads the JSON arguments,
 * then posts a message through EventDispatcher or queries AudioManager or LiveAudioPlayerManager,
 * and hands one JSApiResult to the callback. The float-panel and pre-synthesis calls build
 * AudioPlayBean lists with parseStatData and parseHeaders, and the receiver of the message plays
 * them. The TTS calls drive streamed speech per window: handleTtsData names a session for the
 * window, starts a player on segment "0" and appends later chunks, with playCallback receiving the
 * player's events. playCallback tracks sessions in the static playStates map, reports state
 * through TtsWindowHelper and starts or stops the lazily built AudioEventCollector, whose
 * focusListener pauses the window sessions when focus or the headset is lost.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.util.Base64;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.model.ApolloAudioFormatBlackList;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.tts.AudioPlayerParams;
import com.alrivik.feature.livechat.audioplayer.AudioPlayRequest;
import com.alrivik.feature.livechat.audioplayer.AudioTrackConfig;
import com.alrivik.feature.livechat.audioplayer.LiveAudioPlayerManager;
import com.alrivik.feature.livechat.base.AudioEventCollector;
import com.alrivik.feature.livechat.base.AudioFocusListener;
import com.alrivik.feature.livechat.tts.TTSData;
import com.alrivik.feature.livechat.tts.TtsWindowHelper;
import com.ucweb.common.util.thread.ThreadManager;
import app.apollo.ApolloEventListener;
import app.context2.AppContextHolder;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 播放器JSSDK
 */
public class JSApiAudioHandler implements JsApiExecutor {

    private static final String TAG = "JSApiAudioHandler";
    /**
     * Method names of the per-window TTS stream calls; the other audio methods are matched by
     * literal strings inside execute.
     */
    private static final String AUDIO_DATA = "audio.ttsData";
    private static final String AUDIO_START = "audio.ttsStart";
    private static final String AUDIO_PAUSE = "audio.ttsPause";
    private static final String AUDIO_STOP = "audio.ttsStop";
    private static final String AUDIO_STATE = "audio.getTTSState";
    private static final String AUDIO_FORMAT = "audio.getTTSSupportAudioFormats";

    /**
     * Static, so every handler instance shares it: maps a TTS session id to true once onStop has
     * run for it and to false once onFinish has run; onLoadStart reads the entry and then removes
     * it.
     */
    private static final ConcurrentHashMap<String, Boolean> playStates = new ConcurrentHashMap<>();
    /**
     * Wall-clock milliseconds of the previous handleTtsData call, used only for the gap written to
     * the log; one value is kept per handler instance rather than per session, so chunks from two
     * windows measure against each other.
     */
    private long lastDataTime = 0;

    /**
     * Returns the shared static map itself, so every caller in this package reads and changes the
     * same entries.
     */
    static ConcurrentHashMap getPlayStates(){
        return playStates;
    }
    /**
     * Returns true for every url and argument, so this executor refuses no caller.
     */
    @Override
    public boolean checkAuth(String url, String str, String str2) {
        return true;
    }


    /**
     * Player event listener passed with every TTS request built in handleTtsData. Each callback
     * gets the session id, which has the form client-tts-window-id-<windowId> when handleTtsData
     * made it, and all of them work on playStates, TtsWindowHelper's window names and the event
     * collector.
     */
    private final ApolloEventListener playCallback = new ApolloEventListener() {

        // Reports the session as stopped with reason "action" unless playStates holds true for it,
        // which means onStop already reported the stop. It then forgets the entry, clears the
        // window's session name so the next data call for that window names it anew, and stops the
        // collector.
        @Override
        public void onLoadStart(String sessionId) {
            ULog.d(TAG, "onDestroyPlay:  session id:" + sessionId);
            if (getPlayStates().get(sessionId) == null || !Boolean.TRUE.equals(getPlayStates().get(sessionId))) {
                //如果上次播放未停止，先调用onStop通知
                TtsWindowHelper.reportTtsState(sessionId, "onStop", "action");
            }

            if (getPlayStates().get(sessionId) != null) {
                getPlayStates().remove(sessionId);
            }
            // parseWindowId gives -1 when no window id can be read from the session id, and then
            // no window name is cleared.
            if (TtsWindowHelper.parseWindowId(sessionId) != -1) {
                TtsWindowHelper.putWindowName(TtsWindowHelper.parseWindowId(sessionId), "");
            }
            getEventCollector().stop();
        }


        @Override
        public void onError(String sessionId, int errorCode, String errorMsg) {
        }

        // Reports a pause whenever buffering changes, whether start is true or false.
        @Override
        public void onBufferState(String sessionId, boolean start) {
            ULog.d(TAG, "onPausePlay:  session id:" + sessionId);
            TtsWindowHelper.reportTtsState(sessionId, "onPause", "");
        }

        // Marks the session true in playStates before reporting, so a later onLoadStart for the
        // same id does not report a second stop. It also cancels the manager's task for the
        // session, clears the window name and stops the collector.
        @Override
        public void onStop(String sessionId) {
            ULog.d(TAG, "onPlayComplete:  session id:" + sessionId);
            getPlayStates().put(sessionId, true);
            TtsWindowHelper.reportTtsState(sessionId, "onStop", "flow");
            LiveAudioPlayerManager.getInstance().cancelPlayerTask(sessionId);
            if (TtsWindowHelper.parseWindowId(sessionId) != -1) {
                TtsWindowHelper.putWindowName(TtsWindowHelper.parseWindowId(sessionId), "");
            }
            getEventCollector().stop();
        }

        // Marks the session false, meaning not stopped yet, and reports it started. It starts the
        // collector and asks for audio focus, so focusListener hears any later loss.
        @Override
        public void onFinish(String sessionId) {
            getPlayStates().put(sessionId, false);
            ULog.d(TAG, "onStartPlay:  session id:" + sessionId);
            TtsWindowHelper.reportTtsState(sessionId, "onStart", "");
            getEventCollector().start();
            getEventCollector().requestFocus();
        }


        // Reports the session started again and re-requests focus, the same steps as onFinish but
        // without touching playStates.
        @Override
        public void onSeek(String sessionId, boolean isSOrF) {
            ULog.d(TAG, "onResumePlay:  session id:" + sessionId);
            TtsWindowHelper.reportTtsState(sessionId, "onStart", "");
            getEventCollector().start();
            getEventCollector().requestFocus();
        }
    };

    /**
     * Focus callbacks from the AudioEventCollector. The headset-unplug, duck, loss and
     * transient-loss events each pause every session name stored in TtsWindowHelper's window
     * table, passing false as pausePlay's second argument, as audio.ttsPause does.
     */
    AudioFocusListener focusListener = new AudioFocusListener() {
        @Override
        public void onHeadphonePluck() {
            // The table is read again on each pass: keyAt(index) gives the window id at that
            // position and get(id) gives its session name. A window whose name was cleared to an
            // empty string is still visited.
            if (TtsWindowHelper.getWindowNames().size() > 0) {
                for (int index = 0; index < TtsWindowHelper.getWindowNames().size(); index++) {
                    int id = TtsWindowHelper.getWindowNames().keyAt(index);
                    String sessionId = TtsWindowHelper.getWindowNames().get(id);
                    LiveAudioPlayerManager.getInstance().pausePlay(sessionId, false);
                }
            }
        }

        @Override
        public void onDuckLossFocus() {
            if (TtsWindowHelper.getWindowNames().size() > 0) {
                for (int index = 0; index < TtsWindowHelper.getWindowNames().size(); index++) {
                    int id = TtsWindowHelper.getWindowNames().keyAt(index);
                    String sessionId = TtsWindowHelper.getWindowNames().get(id);
                    LiveAudioPlayerManager.getInstance().pausePlay(sessionId, false);
                }
            }
        }

        @Override
        public void onLossFocus() {
            if (TtsWindowHelper.getWindowNames().size() > 0) {
                for (int index = 0; index < TtsWindowHelper.getWindowNames().size(); index++) {
                    int id = TtsWindowHelper.getWindowNames().keyAt(index);
                    String sessionId = TtsWindowHelper.getWindowNames().get(id);
                    LiveAudioPlayerManager.getInstance().pausePlay(sessionId, false);
                }
            }
        }

        @Override
        public void onTransientLossFocus() {
            if (TtsWindowHelper.getWindowNames().size() > 0) {
                for (int index = 0; index < TtsWindowHelper.getWindowNames().size(); index++) {
                    int id = TtsWindowHelper.getWindowNames().keyAt(index);
                    String sessionId = TtsWindowHelper.getWindowNames().get(id);
                    LiveAudioPlayerManager.getInstance().pausePlay(sessionId, false);
                }
            }
        }

        @Override
        public void onGainFocus() {

        }
    };

    /**
     * Built on first use by getEventCollector and then kept for the life of this handler.
     */
    private AudioEventCollector eventCollector;

    /**
     * Builds the collector with the application context and focusListener on first call and reuses
     * it after that, so the first playCallback start or stop creates it.
     */
    AudioEventCollector getEventCollector() {
        if (eventCollector == null) {
            eventCollector = new AudioEventCollector(AppContextHolder.getContext(), focusListener);
        }
        return eventCollector;
    }

    /**
     * Dispatches on method and fills one jsApiResult. Each branch catches its own exceptions and
     * maps them to UNKNOWN_ERROR, so a null json or a bad value never escapes. The page gets the
     * result only through resultCallback; the returned string is always empty, and a method that
     * matches no branch leaves jsApiResult null, so nothing is delivered.
     */
    @Override
    public String execute(String method, JSONObject json, int windowId, String str, final ResultCallback resultCallback) {
        JSApiResult jsApiResult = null;
        if ("audio.playByFloatPanel".equals(method)) {
            JSONObject result = new JSONObject();
            // The flag defaults to true when the key is absent; while it is true, items of type 2
            // are rewritten to type 3 below. audio.getPlayable reads the same key.
            boolean rollbackYoutubePlay = PelreTo.getBoolean("cms_audio_enable_apollo", true);

            try {

                JSONArray array = json.optJSONArray("data");
                List<AudioPlayBean> mAudioPlayBeanList = new ArrayList<>();
                String webTitle = json.optString("webtitle", "");
                String playListUrl = json.optString("playlisturl", "");
                String callbackUrl = json.optString("callbackurl", "");
                String isLastest = json.optString("isLatest", "");
                // readerType is 1 when a playlist url is given and 0 otherwise; for example,
                // playlisturl "" gives 0.
                int readerType = 0;
                if (TextUtils.isEmpty(playListUrl)) {
                    readerType = 0;
                } else {
                    readerType = 1;
                }
                // A non-empty page title replaces every item's own title.
                boolean hasWebTitle = !TextUtils.isEmpty(webTitle);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemJson = array.optJSONObject(i);
                        if (itemJson != null) {
                            AudioPlayBean bean = new AudioPlayBean();
                            // An item without a type counts as 2, and with the flag on that
                            // becomes 3.
                            int type = itemJson.optInt("type", 2);
                            if (type == 2 && rollbackYoutubePlay) {
                                //h5的音频播放，需要判断是否需要走apollo，如果是直接强制转化成音频播放
                                type = 3;
                            }

                            // Types 2 and 3 need their own url and are skipped when it is empty,
                            // so the list can end up shorter than data. Any other type plays from
                            // callbackurl.
                            if (type == 2 || type == 3) {
                                String url = itemJson.optString("url", "");
                                if (TextUtils.isEmpty(url)) continue;
                                bean.setUrl(url);
                            } else {
                                bean.setUrl(callbackUrl);
                            }
                            // parseStatData returns null when the item has no statData or an empty
                            // one, so a type 3 item gets a fresh map before the defaults are
                            // added.
                            HashMap<String, String> statData = parseStatData(itemJson);
                            bean.setStatData(statData);
                            if (type == 3) {

                                if (statData == null) {
                                    statData = new HashMap<>();
                                    bean.setStatData(statData);
                                }
                                // Defaults are added only for missing keys, so a b_type or b_stype
                                // sent by the page is kept; for example {"b_type":"9"} becomes
                                // {"b_type":"9","b_stype":"302"}.
                                if (!statData.containsKey("b_type")) {
                                    statData.put("b_type", "3");
                                }
                                if (!statData.containsKey("b_stype")) {
                                    statData.put("b_stype", "302");
                                }
                            }
                            bean.setType(type);
                            if (hasWebTitle) {
                                bean.setTitle(webTitle);
                            } else {
                                String title = itemJson.optString("title", "");
                                bean.setTitle(title);
                            }
                            String subTitle = itemJson.optString("subtitle", "");
                            bean.setSubTitle(subTitle);
                            // parseHeaders never returns null, so every bean gets a header map,
                            // empty when headers is absent.
                            JSONObject headers = itemJson.optJSONObject("headers");
                            Map<String, String> reqHeaders = parseHeaders(headers);
                            bean.setHeaders(reqHeaders);
                            mAudioPlayBeanList.add(bean);
                        }


                    }
                }
                // The top-level options default to index 0, ui_mode 0, an empty tag and source,
                // and false for tts and hide_ui; none of them is range-checked here.
                int index = json.optInt("index", 0);
                String from = json.optString("tag", "");
                int playerMode = json.optInt("ui_mode", 0);
                String source = json.optString("source", "");
                boolean tts = json.optBoolean("tts", false);
                boolean hide_ui = json.optBoolean("hide_ui", false);

                //转换参数
                AudioPlayerParams params = new AudioPlayerParams();
                params.callbackUrl = callbackUrl;
                params.index = index;
                params.tag = from;
                params.playerMode = playerMode;
                params.source = source;
                params.readerType = readerType;
                params.playListUrl = playListUrl;
                params.windowId = windowId;
                params.hide_ui = hide_ui;
                params.tts = tts;
                params.isLatest = isLastest;

                // The receiver gets the bean list and the params, in that order, inside one Object
                // array. The page gets OK once the message is posted, even for an empty list.
                EventDispatcher.getInstance()
                        .sendMessageWithArgs(MessageIds.MSG_AUDIO_PLAY_BY_FLOAT_PANEL, 0, 0, new Object[]{mAudioPlayBeanList, params});
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.showFloatPanel".equals(method)) {
            JSONObject result = new JSONObject();
            try {
                // The show, hide and destroy panel calls only post a message without arguments and
                // answer OK once it is posted.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AUDIO_SHOW_FLOAT_PANEL);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }

        } else if ("audio.hideFloatPanel".equals(method)) {
            JSONObject result = new JSONObject();
            try {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AUDIO_HIDE_FLOAT_PANEL);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }

        } else if ("audio.destoryFloatPanel".equals(method)) {
            JSONObject result = new JSONObject();
            try {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AUDIO_DESTROY_FLOAT_PANEL);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.start".equals(method)) {
            JSONObject result = new JSONObject();
            try {
                JSONObject params = json.optJSONObject("params");
                int type = json.optInt("type", -1);
                String url = json.optString("url", "");
                String title = json.optString("title", "");
                String subTitle = json.optString("subtitle", "");
                // Only type 0 needs a url; a missing type defaults to -1 and passes this check.
                if ((url == null || url.length() == 0) && (type == 0)) {
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
                } else {
                    // Type 0 plays one bean built from the top-level fields. Any other type is
                    // forwarded as arg1, with arg2 set to -1 and the raw params object, which may
                    // be null.
                    if (type == 0) {
                        AudioPlayBean bean = new AudioPlayBean();
                        bean.setUrl(url);
                        bean.setTitle(title);
                        bean.setSubTitle(subTitle);
                        JSONObject headers = json.optJSONObject("headers");
                        Map<String, String> reqHeaders = parseHeaders(headers);
                        bean.setHeaders(reqHeaders);
                        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_AUDIO_START, 0, 0, bean);
                    } else {
                        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_AUDIO_START, type, -1, params);
                    }
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
                }
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.pause".equals(method)) {
            JSONObject result = new JSONObject();
            try {
                String url = json.optString("url", "");
                // Pause and stop pass the url as the message object, an empty string when it is
                // absent, and its meaning is up to the receiver.
                EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_AUDIO_PAUSE, 0, 0, url);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.stop".equals(method)) {
            JSONObject result = new JSONObject();
            try {
                String url = json.optString("url", "");
                EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_AUDIO_STOP, 0, 0, url);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.seekTo".equals(method)) {
            JSONObject result = new JSONObject();
            try {
                String url = json.optString("url", "");
                // The position travels as arg1 and is -1 when pos is missing; no unit or range is
                // checked here.
                int pos = json.optInt("pos", -1);
                EventDispatcher.getInstance()
                        .sendMessageWithArgs(MessageIds.MSG_AUDIO_SEEK_TO, pos, 0, url);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.speedTo".equals(method)) {
            JSONObject result = new JSONObject();
            try {
                // The rate is passed as the string the page sent, empty when missing, and is not
                // parsed as a number here.
                String rate = json.optString("rate");
                EventDispatcher.getInstance()
                        .sendMessageWithArgs(MessageIds.MSG_AUDIO_SPEED_TO, 0, 0, rate);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.getState".equals(method)) {
            JSONObject result = new JSONObject();
            try {
                // state is always written when AudioManager returns an info object. The info block
                // is added only for a non-zero state, and title, subtitle, id and album_id only
                // when a bean is loaded.
                AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
                if (stateInfo != null) {
                    result.put("state", stateInfo.getState());
                    if (stateInfo.getState() != 0) {
                        JSONObject info = new JSONObject();
                        info.put("url", stateInfo.getUrl());
                        info.put("progress", stateInfo.getCurPos());
                        info.put("duration", stateInfo.getDuration());
                        if (stateInfo.getPlayBean() != null) {
                            info.put("title", stateInfo.getPlayBean().getTitle());
                            info.put("subtitle", stateInfo.getPlayBean().getSubTitle());
                            info.put("id", stateInfo.getPlayBean().getId());
                            info.put("album_id", stateInfo.getPlayBean().getAlbumId());
                        }
                        result.put("info", info);
                    }
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
                } else {
                    // When AudioManager returns no info object, the reply is UNKNOWN_ERROR rather
                    // than state 0.
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                }
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.previous".equals(method)) {
            JSONObject result = new JSONObject();
            try {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AUDIO_PREVIOUS);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.next".equals(method)) {
            JSONObject result = new JSONObject();
            try {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AUDIO_NEXT);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.getPlayable".equals(method)) {
            boolean playable = false;
            try {
                String format = json.optString("format");
                boolean rollbackYoutubePlay = PelreTo.getBoolean("cms_audio_enable_apollo", true);
                // An empty or missing format is never playable. With the flag on, any other format
                // not on ApolloAudioFormatBlackList is playable; with it off, only the four names
                // below are.
                if (!TextUtils.isEmpty(format)) {
                    //模拟播放器根据类型判断是否支持播放
                    if (!rollbackYoutubePlay) {
                        // The names are matched exactly, so "MP3" or "m4a" give 0 while the flag
                        // is off.
                        List<String> list = new ArrayList<>(Arrays.asList("mp3", "wav", "aac", "ogg"));
                        playable = list.contains(format);
                    } else {
                        //apollo黑名单校验
                        if (!ApolloAudioFormatBlackList.getApolloBlackList().contains(format)) {
                            playable = true;
                        }

                    }
                }
                JSONObject result = new JSONObject();
                // success is sent as 1 or 0 rather than a boolean, and the status is OK either
                // way.
                result.put("success", playable == true ? 1 : 0);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.getPlayerStatus".equals(method)) {
            try {
                String type = json.optString("playerType", "");
                AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
                // The real state is returned only when playerType is jalnoTecPlayer and the loaded
                // bean has type 2; every other case answers state 0 with OK.
                if (TextUtils.equals(type, "jalnoTecPlayer") && stateInfo != null && stateInfo.getPlayBean() != null && stateInfo.getPlayBean().getType() == 2) {
                    JSONObject result = new JSONObject();
                    result.put("state", stateInfo.getState());
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
                } else {
                    //不在播放，返回0
                    JSONObject result = new JSONObject();
                    result.put("state", 0);
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
                }
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.updateConnection".equals(method)) {
            try {
                String playListUrl = json.optString("playlisturl", "");
                String callbackUrl = json.optString("callbackurl", "");
                String from = json.optString("tag", "");
                // The new connection values are posted before the state is read, so they are sent
                // even when the reply below is an error; windowId is boxed into the array.
                EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_AUDIO_UPDATE_CONNECTION, 0, 0, new Object[]{callbackUrl, playListUrl, from, windowId});
                JSONObject result = new JSONObject();
                AudioStateInfo stateInfo = AudioManager.getInstance().getStateInfo();
                // Without a state object or a loaded bean, the reply is UNKNOWN_ERROR with the
                // text "get state fail", although the message has already been posted.
                if (stateInfo != null && stateInfo.getPlayBean() != null) {
                    result.put("state", stateInfo.getState());
                    result.put("index", stateInfo.getListIndex());
                    AudioPlayBean bean = stateInfo.getPlayBean();
                    result.put("title", bean.getTitle());
                    result.put("subtitle", bean.getSubTitle());
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
                } else {
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "get state fail");
                }
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.ttsPreSynthesis".equals(method)) {
            JSONObject result = new JSONObject();
            try {

                JSONArray array = json.optJSONArray("data");
                List<AudioPlayBean> mAudioPlayBeanList = new ArrayList<>();
                String webTitle = json.optString("webtitle", "");
                boolean hasWebTitle = !TextUtils.isEmpty(webTitle);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemJson = array.optJSONObject(i);
                        if (itemJson != null) {
                            AudioPlayBean bean = new AudioPlayBean();
                            // Unlike audio.playByFloatPanel, types are kept as sent, no url is
                            // read, and no item gets default stat data or is skipped; only
                            // non-object entries in data are dropped.
                            int type = itemJson.optInt("type", 2);


                            HashMap<String, String> statData = parseStatData(itemJson);
                            bean.setStatData(statData);

                            bean.setType(type);
                            if (hasWebTitle) {
                                bean.setTitle(webTitle);
                            } else {
                                String title = itemJson.optString("title", "");
                                bean.setTitle(title);
                            }
                            String subTitle = itemJson.optString("subtitle", "");
                            bean.setSubTitle(subTitle);
                            JSONObject headers = itemJson.optJSONObject("headers");
                            Map<String, String> reqHeaders = parseHeaders(headers);
                            bean.setHeaders(reqHeaders);
                            mAudioPlayBeanList.add(bean);
                        }


                    }
                }
                // The receiver gets the bare bean list, not wrapped in an array.
                EventDispatcher.getInstance()
                        .sendMessageWithArgs(MessageIds.MSG_AUDIO_TTS_PRE_SYNTHESIS, 0, 0, mAudioPlayBeanList);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("audio.getLocalParams".equals(method)) {
            // The only branch that answers outside this call: the task is posted to ThreadManager
            // with the callback and execute returns at once, so the shared callback step at the
            // end is skipped.
            LocalAudioParamsTask task = new LocalAudioParamsTask(json, resultCallback);
            ThreadManager.postTask(task);
            return "";
        } else if (AUDIO_DATA.equals(method)) {
            // handleTtsData always returns a result object, so this call is always answered.
            jsApiResult = handleTtsData(json, windowId);
        } else if (AUDIO_START.equals(method)) {
            try {
                String sessionId = json.optString("client_session_id", "");
                // audio.ttsStart, audio.ttsPause, audio.ttsStop and audio.getTTSState all need a
                // non-empty client_session_id that still has a player in the manager; otherwise
                // they answer INVALID_PARAM with an empty object.
                if (!TextUtils.isEmpty(sessionId) && LiveAudioPlayerManager.getInstance().hasPlayer(sessionId)) {
                    ULog.d(TAG, "handleTTSStart:  session id:" + sessionId);
                    LiveAudioPlayerManager.getInstance().resumePlay(sessionId, false);
                    JSONObject resultJson = new JSONObject();
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson);
                } else {
                    JSONObject resultJson = new JSONObject();
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, resultJson);
                }
            } catch (Exception e) {
                ULog.d(TAG, "handleTTSStart:  exception:" + e);
                JSONObject resultJson = new JSONObject();
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, resultJson);
            }
        } else if (AUDIO_PAUSE.equals(method)) {
            try {
                String sessionId = json.optString("client_session_id", "");
                if (!TextUtils.isEmpty(sessionId) && LiveAudioPlayerManager.getInstance().hasPlayer(sessionId)) {
                    ULog.d(TAG, "handleTTSPause:  session id:" + sessionId);
                    LiveAudioPlayerManager.getInstance().pausePlay(sessionId, false);
                    JSONObject resultJson = new JSONObject();
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson);
                } else {
                    JSONObject resultJson = new JSONObject();
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, resultJson);
                }

            } catch (Exception e) {
                ULog.d(TAG, "handleTTSPause:  exception:" + e);
                JSONObject resultJson = new JSONObject();
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, resultJson);
            }
        } else if (AUDIO_STOP.equals(method)) {
            try {
                String sessionId = json.optString("client_session_id", "");
                if (!TextUtils.isEmpty(sessionId) && LiveAudioPlayerManager.getInstance().hasPlayer(sessionId)) {
                    ULog.d(TAG, "handleTTSStop:  session id:" + sessionId);
                    // Stopping both stops the player and cancels its task, the same cancel onStop
                    // performs when a stream ends by itself.
                    LiveAudioPlayerManager.getInstance().stopPlayer(sessionId);
                    LiveAudioPlayerManager.getInstance().cancelPlayerTask(sessionId);
                    JSONObject resultJson = new JSONObject();
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson);
                } else {
                    JSONObject resultJson = new JSONObject();
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, resultJson);
                }

            } catch (Exception e) {
                ULog.d(TAG, "handleTTSStop:  exception:" + e);
                JSONObject resultJson = new JSONObject();
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, resultJson);
            }
        } else if (AUDIO_STATE.equals(method)) {
            try {

                String sessionId = json.optString("client_session_id", "");
                if (!TextUtils.isEmpty(sessionId) && LiveAudioPlayerManager.getInstance().hasPlayer(sessionId)) {
                    JSONObject result = new JSONObject();

                    // The guard above has already found a player, so the reply is "playing" or
                    // "paused" according to isPlaying.
                    result.put("tts_state", LiveAudioPlayerManager.getInstance().hasPlayer(sessionId) ? LiveAudioPlayerManager.getInstance().isPlaying(sessionId) ? "playing" : "paused" : "stopped");
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
                } else {
                    JSONObject resultJson = new JSONObject();
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, resultJson);
                }
            } catch (Exception e) {
                JSONObject resultJson = new JSONObject();
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, resultJson);
            }
        } else if (AUDIO_FORMAT.equals(method)) {
            try {
                JSONObject result = new JSONObject();
                JSONArray formatJsonArray = new JSONArray();
                // pcm is always listed; mp3, wav and ogg_opus are added only when stream play is
                // enabled, so at most four formats are returned.
                formatJsonArray.put("pcm");
                if(AudioTrackConfig.isStreamPlayProtocolEnabled()){
                    formatJsonArray.put("mp3");
                    formatJsonArray.put("wav");
                    formatJsonArray.put("ogg_opus");
                }
                result.put("formats", formatJsonArray);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            } catch (Exception e) {

                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, new JSONObject());
            }
        }


        // Both checks matter: an unknown method leaves jsApiResult null, and a null callback
        // cannot be answered.
        if (resultCallback != null && jsApiResult != null) {
            resultCallback.onResult(jsApiResult);
        }
        return "";
    }


    /**
     * Turns one chunk from the page into player calls for the window's session and replies with
     * that session id. Segment "0" starts a new player with the chunk, any other segment appends
     * to it, and "end" marks the last chunk. Any failure, including bad Base64, answers
     * UNKNOWN_ERROR with an empty object.
     */
    private JSApiResult handleTtsData(JSONObject json, int windowId) {
        JSApiResult jsApiResult;
        try {
            //对应Client端的TTSData
            TTSData data = new TTSData();
            data.setContent(json.optString("content", ""));
            data.setEncode(json.optString("encode", ""));
            data.setSegment(json.optString("segment", ""));
            data.setFormat(json.optString("format", ""));
            data.setBufferTime(json.optLong("buffer_time", 0));
            data.setTriggerType(json.optString("trigger_type", ""));
            // A missing sample_rate means 16000, and a missing buffer_time means 0.
            data.setSampleRate(json.optLong("sample_rate", 16000));
            data.setBizId(json.optString("bizId", ""));
            AudioTrackConfig.Format audioFormat = null;
            // PCM_16K is the fallback: the sample rate is compared with the rate of each other
            // format in turn, and a value that matches none of them keeps PCM_16K.
            audioFormat = AudioTrackConfig.Format.PCM_16K;
            if (data.getSampleRate() == AudioTrackConfig.Format.PCM_24K.rate) {
                audioFormat = AudioTrackConfig.Format.PCM_24K;
            } else if (data.getSampleRate() == AudioTrackConfig.Format.PCM_8K.rate) {
                audioFormat = AudioTrackConfig.Format.PCM_8K;
            } else if (data.getSampleRate() == AudioTrackConfig.Format.PCM_22K.rate) {
                audioFormat = AudioTrackConfig.Format.PCM_22K;
            } else if (data.getSampleRate() == AudioTrackConfig.Format.PCM_32K.rate) {
                audioFormat = AudioTrackConfig.Format.PCM_32K;
            } else if (data.getSampleRate() == AudioTrackConfig.Format.PCM_44K.rate) {
                audioFormat = AudioTrackConfig.Format.PCM_44K;
            } else if (data.getSampleRate() == AudioTrackConfig.Format.PCM_48K.rate) {
                audioFormat = AudioTrackConfig.Format.PCM_48K;
            }
            // The codec is chosen by exact match of format against the MP3 and OPUS type strings;
            // anything else, including an empty format, is treated as PCM.
            AudioTrackConfig.AudioCodeType codeType = AudioTrackConfig.AudioCodeType.PCM;
            if (TextUtils.equals(AudioTrackConfig.AudioCodeType.MP3.type, data.getFormat())) {
                codeType = AudioTrackConfig.AudioCodeType.MP3;
            } else if (TextUtils.equals(AudioTrackConfig.AudioCodeType.OPUS.type, data.getFormat())) {
                codeType = AudioTrackConfig.AudioCodeType.OPUS;
            }
            //已经有sessionId那么复用原来的sessionId
            if (TextUtils.isEmpty(TtsWindowHelper.getWindowName(windowId)) || !LiveAudioPlayerManager.getInstance().hasPlayer(TtsWindowHelper.getWindowName(windowId))) {
                // A name is made when the window has none or its session no longer has a player;
                // for windowId 7 that gives client-tts-window-id-7, so a window always reuses the
                // same id string.
                TtsWindowHelper.putWindowName(windowId, "client-tts-window-id-" + windowId);
            }
            byte[] data2Play;
            // Empty content gives a zero-length chunk that still goes to the player, so an "end"
            // segment without audio can close the stream. Otherwise the Base64 text is decoded,
            // and malformed text throws into the catch below.
            if (TextUtils.isEmpty(data.getContent())) {
                data2Play = new byte[0];
            } else {
                data2Play = Base64.decode(data.getContent(), Base64.DEFAULT);
            }
            long timeSpace = 0;
            // The gap since the previous call is measured only for segments other than "0"; for
            // "0" it stays 0.
            if (!TextUtils.equals(data.getSegment(), "0")) {
                timeSpace = System.currentTimeMillis() - lastDataTime;
            }
            // Set for every segment, including "0", so the next chunk measures its gap from this
            // call.
            lastDataTime = System.currentTimeMillis();
            // Logs the first chunk (gap 0), the "end" chunk, and any chunk smaller than 2 × gap ×
            // sample rate bytes. For example, a 100 ms gap at 16000 gives a bound of 3,200,000
            // bytes, so a 6,400-byte chunk is logged.
            if ((data2Play != null && (timeSpace == 0 || data2Play.length < 2 * timeSpace * data.getSampleRate())) || TextUtils.equals(data.getSegment(), "end")) {

                ULog.d(TAG, "handleTTSData: " + (data.getSegment() == null ? "" : data.getSegment()) + " session id:" + (TtsWindowHelper.getWindowName(windowId) == null ? "" : TtsWindowHelper.getWindowName(windowId)) + " data size:" + (data2Play == null ? 0 : data2Play.length) + " data time space:" + timeSpace);
            }

            ApolloEventListener eventListener = playCallback;
            // Segment "0" posts MSG_LIVE_TTS_START, stops any player already running under this
            // session name and starts a new one with this first chunk, so a restarted stream in
            // the same window replaces the old one.
            if (TextUtils.equals(data.getSegment(), "0")) {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_LIVE_TTS_START);
                LiveAudioPlayerManager.getInstance().stopPlayer(TtsWindowHelper.getWindowName(windowId));
                AudioPlayRequest.AudioPlayRequestBuilder builder = AudioPlayRequest.newBuilder();
                builder.withSessionId(TtsWindowHelper.getWindowName(windowId));
                builder.withAudioData(data2Play);
                builder.withCallback(eventListener);
                builder.withFormat(audioFormat);
                builder.withCodecType(codeType);
                // buffer_time is divided by 1000 and given as the speed, so 1500 becomes 1.5f and
                // the default 0 becomes 0.0f; bizId is passed as the voice.
                builder.withSpeed(data.getBufferTime() / 1000.f);
                builder.withVoice(data.getBizId());
                AudioPlayRequest audioPlayRequest = builder.build();
                LiveAudioPlayerManager.getInstance().startPlay(AppContextHolder.getContext(), audioPlayRequest);
            } else {
                // Later chunks are appended to the session. The end flag is true only for segment
                // "end", and the sample format is passed on each call while codeType is given only
                // when the stream starts.
                LiveAudioPlayerManager.getInstance().appendAudioData(AppContextHolder.getContext(), TtsWindowHelper.getWindowName(windowId), data2Play, TextUtils.equals(data.getSegment(), "end"), audioFormat, false, eventListener);
            }
            JSONObject resultJson = new JSONObject();
            // The reply carries the same session id that the ttsStart, ttsPause, ttsStop and
            // getTTSState calls expect as client_session_id.
            resultJson.put("client_session_id", TtsWindowHelper.getWindowName(windowId));
            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, resultJson);
        } catch (Exception e) {
            jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, new JSONObject());
            ULog.d(TAG, "handleTTSData:  exception:" + e);
        }
        return jsApiResult;
    }

    /**
     * Answers false for every method name.
     */
    @Override
    public boolean shouldInvokeInMainThread(String str) {
        return false;
    }

    /**
     * Copies an item's statData object into a string map, turning each value into its string form
     * with optString, so {"pos":3} gives {"pos":"3"}. Returns null rather than an empty map when
     * json is null, statData is missing or empty, or reading fails.
     */
    private HashMap<String, String> parseStatData(JSONObject json) {
        try {
            if (json != null) {
                JSONObject statData = json.optJSONObject("statData");
                if (statData != null && statData.length() > 0) {
                    Iterator<String> keys = statData.keys();
                    HashMap<String, String> stat = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        stat.put(key, statData.optString(key));
                    }
                    return stat;
                }
            }
        } catch (Exception e) {
        }


        return null;
    }

    /**
     * Builds request headers from a JSON object, keeping only string values, so
     * {"Referer":"a","X-Count":2} yields just Referer. Always returns a map, empty for null input;
     * if reading fails partway, the entries copied so far are kept.
     */
    public static Map<String, String> parseHeaders(JSONObject headers) {
        Map<String, String> reqHeaders = new HashMap<>();
        if (headers != null) {
            try {
                Iterator<String> keys = headers.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = headers.get(key);
                    if (value instanceof String) {
                        reqHeaders.put(key, (String) value);
                    }
                }
            } catch (Exception e) {


            }
        }
        return reqHeaders;
    }

}
