/*
 * Runs one voice-search session: it asks for the record-audio permission, shows a
 * VoiceAssistantPage in the window manager, drives push-to-talk recognition through the
 * VoiceEngine module, and turns the recognized text into either a deeplink dispatch or a plain web
 * page. Control enters through requestPermissionAndStart, which starts listening at once when the
 * service is ready or sets pendingStart so onFinish starts it later. restart begins recording, and
 * the listener callbacks onVolume, onFinalResult and onAsrEvent feed results and errors back to
 * the page. Fields such as active, intentPending, entryType, lastText and the timestamps carry one
 * session's state between callbacks, and startListening resets them. Nearly every step also emits
 * statistics, and recording start and stop are announced to web pages through a JS SDK event.
 */
package com.alrivik.feature.voice;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.business.stat.UtStatReporter;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.feature.voice.intent.UserIntentJudger;
import com.alrivik.feature.voice.view.VoiceAssistantPage;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.startup.StartupTalraNor;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.DeeplinkRegistrar;
import app.context2.Logger2;
import com.uc.base.jssdk.JsSdkManager;
import app.editor.EditorEventListener;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import app.prefs2.SharedPrefs;
import settings.SettingsManager;
import speech.SpeechEventStat;
import speech.SpeechStatEvents;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.voice.callback.VoiceListener;

public class VoiceAssistantState implements VoiceAssistantPage.Host, VoiceListener {

    private Context context;
    /**
     * True while a session is listening; stopListening and onAsrEvent clear it, and onVolume and
     * handleError check it so that late callbacks leave the page alone.
     */
    private boolean active;
    private VoiceAssistantPage page;
    /**
     * Set as soon as text is handed to intent judging; onFinalResult ignores every later result
     * while it is set, and startListening clears it for the next session.
     */
    private boolean intentPending;
    private int entryType;
    /**
     * Makes recording_time be reported, and firstResultTime stamped, only for the first non-empty
     * result of a session.
     */
    private boolean recordingTimeLogged;
    /**
     * Time of the first non-empty result, or -1 while none has arrived; stopListening reports
     * reacting_time only when it is not -1.
     */
    private long firstResultTime;
    /**
     * Latest text from onFinalResult; retryLastIntent sends it again.
     */
    private String lastText;
    /**
     * Stamped by restart and used as the base for both recording_time and speech_time.
     */
    private long startTime;
    /**
     * Saved by requestPermissionAndStart: extras may be null and controls js_url reporting and the
     * new-window style, while entryUrl is passed to every startP2TMode call.
     */
    private Map<String, String> extras;
    private String entryUrl;
    private VoiceAssistantService service;
    private Environment2 windowEnvironment;
    /**
     * Set when permission is granted before the service is ready; onFinish consumes it and starts
     * listening with the entryType saved at that time.
     */
    private boolean pendingStart;

    VoiceAssistantState(Context context, VoiceAssistantService service, Environment2 windowEnvironment) {
        this.context = context;
        this.windowEnvironment = windowEnvironment;
        this.service = service;
    }

    /**
     * For entry type 1 it reports an open_speech click, but only when both a current page and the
     * second segment of its SPM exist. It then attaches the page once, resets the per-session
     * fields and shows the page; it does not start the engine itself.
     */
    private void startListening(int entryType) {
        if (entryType == 1) {
            PageIdentity pageIdentity = StatAgent2.getCurrentPage();
            if (pageIdentity != null) {
                String spmAB = SpmUtils.getSecondSegment(pageIdentity.getSpm());
                if (spmAB != null) {
                    StatEvent statEvent = StatEvent.create(pageIdentity.getPageName(), "open_speech",
                            SpmUtils.withPrefixAndTwoParts(spmAB, "speech_input", "open_speech"));
                    StatAgent.trackNamedEvent(statEvent.getSpm());
                    Map<String, String> params = new HashMap<>();
                    params.put("", "home_speech");
                    params.put("", "click");
                    params.put("speech_state", "0");
                    params.put("", EvoVoiceSearchConfigHelper.INSTANCE.isAsrModelTypeOne() ? "1" : "0");
                    StatAgent.trackClick(statEvent, params);
                }
            }
        }
        // The page is built lazily and reused across sessions until onDestroy drops it; addView
        // runs only while the page has no parent.
        if (page == null) {
            page = new VoiceAssistantPage(context, this);
            if (page.getParent() == null) {
                ((WindowEnvironment) windowEnvironment).getWindowManager().addView(page);
            }
        }
        this.entryType = entryType;
        intentPending = false;
        page.show();
        recordingTimeLogged = false;
        firstResultTime = -1;
        lastText = null;
        active = true;
    }

    /**
     * Builds a fresh map for each startP2TMode call, so changes the engine makes to one map do not
     * reach the next call.
     */
    private Map<String, String> buildStartParams() {
        Map<String, String> params = new HashMap<>();
        params.put("", "1");
        return params;
    }

    /**
     * Restarts push-to-talk recognition with the saved entryUrl. resumeListening queues it and
     * stopListening removes it, so it cannot fire after a stop.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            VoiceEngine voiceEngine = (VoiceEngine) VoiceModuleLoader.InstanceHolder.getInstance().getModule();
            voiceEngine.startP2TMode(entryUrl, buildStartParams());
        }
    };

    /**
     * Hands recognized text to intent judging. intentPending is set first so that later results
     * are dropped. After 100 ms on thread 2 the page is dismissed and UserIntentJudger resolves a
     * channel and deeplink; its callback posts back to thread 2, where the deeplink is parsed and
     * dispatched with the cache preferred. If that fails, a page opens with the text instead, and
     * the timings and result are reported either way.
     */
    private void requestIntent(final String text) {
        intentPending = true;
        SpeechEventStat.reportFinish(page, "0");
        SpeechEventStat.reportResult(entryType, isInHomePage3(), 0, text);
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (page != null) {
                    page.dismiss("", false);
                }
                // t1 marks the start of judging: t2 - t1 covers judging until the result reaches
                // thread 2, and the second value also includes dispatch or the fallback.
                final long t1 = System.currentTimeMillis();
                final String asrText = text;
                UserIntentJudger.getInstance().judgeIntent(asrText, new UserIntentJudger.ResultCallback() {
                    @Override
                    public void onResult(final String channel, final String deeplink, final boolean hitCache) {
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                long t2 = System.currentTimeMillis();
                                // parseRequest can return null, and that counts as a failed
                                // dispatch.
                                AdRequestParams requestParams = ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).parseRequest(deeplink);
                                boolean success;
                                if (requestParams != null) {
                                    requestParams.setPreferCache(true);
                                    success = ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).dispatch(requestParams);
                                } else {
                                    success = false;
                                }
                                // When the deeplink cannot be parsed or dispatched, the raw
                                // recognized text opens a default web page instead.
                                if (!success) {
                                    VoiceAssistantState.this.launchDefaultPage(asrText);
                                }
                                // A settings window left on top is closed after any failure, and
                                // after a success only when the placement is browser and the
                                // template is website; other successful dispatches leave it open.
                                if (success) {
                                    if (requestParams != null
                                            && "browser".equals(requestParams.getPlacementId())
                                            && "website".equals(requestParams.getTemplateId())) {
                                        dismissSettingWindow();
                                    }
                                } else {
                                    dismissSettingWindow();
                                }
                                Map<String, String> params = new HashMap<>();
                                params.put("", String.valueOf(t2 - t1));
                                params.put("", String.valueOf(System.currentTimeMillis() - t1));
                                params.put("hitCache", hitCache ? "1" : "0");
                                params.put("deeplink", deeplink);
                                params.put("asrResult", asrText);
                                StatAgent.commitEvent("voice", "intent_performance", params);
                                reportSuccess(asrText);
                            }
                        });
                    }
                });
            }
        }, 100);
    }

    /**
     * Re-arms recognition on the existing page. It cancels the current engine run and removes any
     * queued timeoutRunnable before queuing it again, so only one is ever pending; recognition
     * restarts 150 ms later while the panel resets. Without a page, only active and the reopen
     * statistic change.
     */
    public void resumeListening() {
        active = true;
        StatAgent.trackEvent(SpeechStatEvents.reopenSpeechEvent);
        if (page != null) {
            VoiceEngine voiceEngine = (VoiceEngine) VoiceModuleLoader.InstanceHolder.getInstance().getModule();
            voiceEngine.cancel();
            ThreadManager.removeRunnable(timeoutRunnable);
            Runnable runnable = timeoutRunnable;
            ThreadManager.postDelayed(2, runnable, 150);
            page.resetPanel();
        }
    }

    /**
     * Ends the session. It drops the queued restart, clears active, cancels the engine, and
     * records speech_time (since restart) and, if a first result arrived, reacting_time (since
     * that result) on the page statistics. It then lets wake-word listening resume and sends
     * recording status 0 to web pages.
     */
    public void stopListening(String trigger) {
        ThreadManager.removeRunnable(timeoutRunnable);
        active = false;
        VoiceEngine voiceEngine = (VoiceEngine) VoiceModuleLoader.InstanceHolder.getInstance().getModule();
        voiceEngine.cancel();
        long duration = System.currentTimeMillis() - startTime;
        if (page != null) {
            Map<String, String> params = new HashMap();
            params.put("speech_time", String.valueOf(duration));
            params.put("", EvoVoiceSearchConfigHelper.INSTANCE.isAsrModelTypeOne() ? "1" : "0");
            StatAgent.updatePageProperties(page, params);
        }
        if (firstResultTime != -1) {
            long duration2 = System.currentTimeMillis() - firstResultTime;
            if (page != null) {
                Map<String, String> params = new HashMap();
                params.put("reacting_time", String.valueOf(duration2));
                params.put("", EvoVoiceSearchConfigHelper.INSTANCE.isAsrModelTypeOne() ? "1" : "0");
                StatAgent.updatePageProperties(page, params);
            }
        }
        // This starts keyword spotting only if auto wake is on and a shown web or settings window
        // is current.
        VoiceAutoWakeUpHelper.InstanceHolder.getInstance().tryStartKws();
        JSONObject statusJson = new JSONObject();
        // JSONObject.put declares JSONException, and the catch only satisfies that; the event is
        // sent with or without the field.
        try {
            statusJson.put("status", "0");
        } catch (Throwable th) {
        }
        com.uc.base.jssdk.JsSdkManager.getInstance().sendEvent("QKEVT_GLOBAL_SearchRecordStatus", statusJson);
    }

    /**
     * Reports the session as finished with flag 1, result -1 and no text; it does not stop the
     * engine or change state.
     */
    public void cancelRecognition() {
        SpeechEventStat.reportFinish(page, "1");
        SpeechEventStat.reportResult(entryType, isInHomePage3(), -1, null);
    }

    public void abortRecognition() {
        SpeechEventStat.reportFinish(page, "1");
        SpeechEventStat.reportResult(entryType, isInHomePage3(), -1, null);
    }

    /**
     * Sends the last recognized text through intent judging again; a null or empty lastText does
     * nothing.
     */
    public void retryLastIntent() {
        if (!TextUtils.isEmpty(lastText)) {
            requestIntent(lastText);
        }
    }

    @Override
    public void onStart() {
    }

    /**
     * Volume levels animate the page only while the session is active, so levels arriving after a
     * stop or an engine error are dropped.
     */
    @Override
    public void onVolume(float rms) {
        if (!active) {
            return;
        }
        if (page != null) {
            page.setRmsFactor(rms);
        }
    }

    /**
     * When the future-version setting is on and the stored flag (default true) holds, it opens
     * that page and cancels recognition. Otherwise the text becomes the entry data of a new
     * session with entry type 1.
     */
    @Override
    public void onInterimText(String text, String path) {
        if (SettingsManager.getInstance().getBoolean("setting_quark_future_version", false)
                && SharedPrefs.getBoolean("", true)) {
            VoiceAutoWakeUpHelper.InstanceHolder.getInstance().openQuarkFuturePage();
            VoiceEngine voiceEngine = (VoiceEngine) VoiceModuleLoader.InstanceHolder.getInstance().getModule();
            voiceEngine.cancel();
        } else {
            requestPermissionAndStart(1, text, null);
        }
    }

    /**
     * Handles each recognition result, partial (success false) or final (success true), and
     * ignores all of them once judging has started. The first non-empty text logs recording_time
     * and stamps firstResultTime. Every non-empty text is logged as input_text, and every result
     * is shown on the page and kept for retry.
     */
    @Override
    public void onFinalResult(boolean success, String text, String code, String msg) {
        if (intentPending) {
            return;
        }
        if (!recordingTimeLogged && !TextUtils.isEmpty(text)) {
            long duration = System.currentTimeMillis() - startTime;
            if (page != null) {
                Map<String, String> params = new HashMap<>();
                params.put("recording_time", String.valueOf(duration));
                boolean modelTypeOne = EvoVoiceSearchConfigHelper.INSTANCE.isAsrModelTypeOne();
                params.put("", modelTypeOne ? "1" : "0");
                StatAgent.updatePageProperties(page, params);
            }
            recordingTimeLogged = true;
            firstResultTime = System.currentTimeMillis();
        }
        if (!TextUtils.isEmpty(text) && page != null) {
            Map<String, String> params = new HashMap<>();
            params.put("input_text", text);
            boolean modelTypeOne = EvoVoiceSearchConfigHelper.INSTANCE.isAsrModelTypeOne();
            params.put("", modelTypeOne ? "1" : "0");
            StatAgent.updatePageProperties(page, params);
        }
        lastText = text;
        try {
            if (page != null) {
                page.setHintText(text);
            }
            if (!success) {
                if (!TextUtils.isEmpty(text)) {
                    // Letters and digits count half, other characters count one.
                    double len = 0;
                    for (int i = 0; i < text.length(); i++) {
                        char ch = text.charAt(i);
                        len += Character.isLetterOrDigit(ch) ? 0.5 : 1;
                    }
                    // The check is strictly above 25: 50 letters weigh 25.0 and wait for more
                    // text, while 48 letters and 2 spaces weigh 24 + 2 = 26 and go to judging
                    // early.
                    if (len > 25) {
                        requestIntent(text);
                    }
                }
            } else {
                // A successful result with empty text is treated as error 240100; any other
                // successful result goes to intent judging.
                reportAsrEvent(null, "0");
                if (TextUtils.isEmpty(text)) {
                    handleError(240100);
                } else {
                    requestIntent(text);
                }
            }
        } catch (Exception e) {
            // An exception from the page or from starting judging is logged and swallowed, so the
            // recognition callback never throws.
            Logger2.logError();
        }
    }

    @Override
    public void onFinish() {
        // Completes a start that requestPermissionAndStart deferred because the service was not
        // ready, using the entryType it saved then.
        if (pendingStart) {
            pendingStart = false;
            startListening(entryType);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the reference makes the next startListening build and attach a new page.
        page = null;
    }

    @Override
    public void onPause() {
        if (page != null) {
            page.dismiss("", false);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void requestPermissionAndStart(int entryType, String data, Map<String, String> extras) {
        this.extras = extras;
        this.entryUrl = data;
        StartupTalraNor.recordPause("Voice");
        SpeechEventStat.reportOpenSpeech(entryType, isInHomePage3());
        final boolean permission = PermissionRequestManager.getInstance().hasPermission(context, "android.permission.RECORD_AUDIO");
        if (!permission) {
            SpeechEventStat.reportPermissionShow(entryType, isInHomePage3());
        }
        PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
        builder.setPositiveText(ResourceUtil.getString(R.string.voice_search_audio_permission_desc_content));
        builder.setMessage(ResourceUtil.getString(R.string.audio_permission_desc_title));
        builder.setNeedSettings(true);
        builder.setDeniedText("VoiceAssistant_StartRecord");
        PermissionDialogConfig config = new PermissionDialogConfig(builder);
        PermissionsUtil.requestRecordAudioPermission(granted -> {
            if (granted) {
                StartupTalraNor.recordResume("Voice");
                if (service.isReady()) {
                    startListening(entryType);
                } else {
                    this.entryType = entryType;
                    pendingStart = true;
                }
                if (!permission) {
                    SpeechEventStat.reportPermissionConfirm(entryType, isInHomePage3());
                }
            }
        }, config);
    }

    @Override
    public void onThemeChange() {
        if (page != null) {
            page.applyTheme();
        }
    }

    /**
     * Shows an error tip for the code and reports it. Without a page or an active session only the
     * result is reported. Recoverable codes and offline state both show the network tip with the
     * shortcut on. With a network, 240052 shows the recording tip and any other code the general
     * tip, both with the shortcut off.
     */
    private void handleError(int errorCode) {
        if (page == null || !active) {
            SpeechEventStat.reportResult(entryType, isInHomePage3(), errorCode, null);
            return;
        }
        String text;
        boolean shortcut = true;
        boolean isTimeoutError = VoiceErrorChecker.isRecoverableError(errorCode);
        if (!isTimeoutError) {
            boolean connected = NetworkUtil.isNetworkConnected();
            if (!connected) {
                text = ResourceUtil.getString(R.string.voice_network_error_tip);
            } else if (errorCode == 240052) {
                shortcut = false;
                text = ResourceUtil.getString(R.string.voice_recording_error_tip);
            } else {
                shortcut = false;
                text = ResourceUtil.getString(R.string.voice_assistant_error_tip);
            }
        } else {
            text = ResourceUtil.getString(R.string.voice_network_error_tip);
        }
        page.showText(text, shortcut);
        SpeechEventStat.reportResult(entryType, isInHomePage3(), errorCode, null);
    }

    /**
     * event may be null (as it is from onFinalResult), and String.valueOf then sends the text
     * "null".
     */
    private void reportAsrEvent(VoiceRecognitionConstants.NuiEvent event, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("result", code);
        params.put("event", String.valueOf(event));
        params.put("", "searchbox");
        StatAgent.customEvent(null, 19999, "asr_native_speech", null, null, null, params);
    }

    /**
     * True only when the current window is a WebWindow that reports being on its home page; a null
     * environment or window manager gives false.
     */
    private boolean isInHomePage3() {
        if (windowEnvironment != null && ((WindowEnvironment) windowEnvironment).getWindowManager() != null
                && ((WindowEnvironment) windowEnvironment).getWindowManager().getCurrentWindow() instanceof WebWindow) {
            return ((WebWindow) ((WindowEnvironment) windowEnvironment).getWindowManager().getCurrentWindow()).isInHomePage();
        }
        return false;
    }

    @Override
    public void onVadEvent(String reqId, VoiceRecognitionConstants.NuiEvent event, Object sdkCode) {
    }

    @Override
    public void onAsrResult(String reqId, String jsonResult, int session) {
    }

    @Override
    public void setWakeUpWord(String wakeUpWord) {
    }

    @Override
    public void setListener(EditorEventListener listener) {
    }

    /**
     * Starts recording for the current session. It stamps startTime and reports the page as shown.
     * When entryType is 0 it cancels any running recognition first, then starts push-to-talk with
     * entryUrl, posts VOICE_RECORD_STARTED and sends recording status 1 to web pages.
     */
    public void restart() {
        startTime = System.currentTimeMillis();
        UtStatReporter.onPageShow(page, false);
        if (entryType == 0) {
            VoiceEngine voiceEngine = (VoiceEngine) VoiceModuleLoader.InstanceHolder.getInstance().getModule();
            voiceEngine.cancel();
        }
        VoiceEngine voiceEngine = (VoiceEngine) VoiceModuleLoader.InstanceHolder.getInstance().getModule();
        voiceEngine.startP2TMode(entryUrl, buildStartParams());
        EventDispatcher2.getInstance().post(NotificationIds.VOICE_RECORD_STARTED);
        JSONObject statusJson = new JSONObject();
        try {
            statusJson.put("status", "1");
        } catch (Throwable th) {
        }
        com.uc.base.jssdk.JsSdkManager.getInstance().sendEvent("QKEVT_GLOBAL_SearchRecordStatus", statusJson);
    }

    /**
     * Each engine event is reported with its code and passed to handleError while the session is
     * still active. Clearing active afterwards means later volume updates and errors are no longer
     * shown.
     */
    @Override
    public void onAsrEvent(String reqId, VoiceRecognitionConstants.NuiEvent event, int code) {
        reportAsrEvent(event, String.valueOf(code));
        handleError(code);
        active = false;
    }

    @Override
    public void onSentenceEnd(String reqId, int confidence, String text) {
    }

    /**
     * speech_state is 1 for entry type 0 and 0 otherwise; js_url from extras is URI-encoded before
     * it is sent.
     */
    private void reportSuccess(String text) {
        Map<String, String> params = new HashMap();
        params.put("speech_state", entryType == 0 ? "1" : "0");
        params.put("from", String.valueOf(entryType));
        if (extras != null && extras.containsKey("js_url")) {
            params.put("js_url", Uri.encode(extras.get("js_url")));
        }
        params.put("asrResult", text);
        params.put("", "home_speech");
        StatAgent.customEvent(null, 19999, "speech_success", null, null, null, params);
    }

    /**
     * Pops the top window only when it is a DefaultSettingWindow that is currently shown; any
     * other window is left in place.
     */
    private void dismissSettingWindow() {
        View window = ((WindowEnvironment) windowEnvironment).getWindowManager().getCurrentWindow();
        if (window instanceof DefaultSettingWindow && window.isShown()) {
            ((WindowEnvironment) windowEnvironment).getWindowManager().popWindow(false);
        }
    }

    /**
     * Works in two steps. It first posts QUERY_LOADING_STATE with a callback, and when that reply
     * arrives it builds voice-sourced WebWindowParams with the text as chapterId and the loading
     * flag, then posts OPEN_WEB_WINDOW. When extras has use_new_window equal to "1", it adds
     * progress style 1 and the toolbar and back-button extras.
     */
    private void launchDefaultPage(String text) {
        ValueCallback<Boolean> listener = isLoading -> {
            WebWindowParams params = new WebWindowParams();
            params.sourceType = WebWindowParams.SOURCE_VOICE;
            params.chapterId = text;
            params.postData = "";
            params.isLoading = isLoading;
            if (extras != null && TextUtils.equals("1", extras.get("use_new_window"))) {
                params.progressStyle = 1;
                params.extraParams = new HashMap<>();
                params.extraParams.put("TOOLBAR_STYLE", "1");
                params.extraParams.put("BACK_BTN_STYLE", "0");
            }
            EventDispatcher.getInstance().postEvent(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        };
        EventDispatcher.getInstance().postEvent(MessageIds.QUERY_LOADING_STATE, 0, 0, listener);
    }
}
