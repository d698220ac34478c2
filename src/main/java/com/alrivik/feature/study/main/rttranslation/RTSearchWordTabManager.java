/*
 * Drives the camera tab that looks up words in real time while the user holds a long press. A
 * "start" event crops the OCR detector to the view model's rect, makes sure the word dictionary is
 * ready (downloading it if needed) and then scans. Each new word goes to the view model and to
 * WordTranslateService. A "stop" event, at once or after a short delay, either locks the last word
 * or returns to IDEAL. RTSearchWordVModel carries state, word, count and results between the
 * detector callback, the translation bridge and the UI, and its state changes drive screen-on,
 * statistics and phonetic playback.
 */
package com.alrivik.feature.study.main.rttranslation;

import android.app.Activity;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.recent.RaldeTecStats;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.detector.DetectionListener;
import com.alrivik.feature.study.main.detector.OcrRealTimeDetector;
import com.alrivik.feature.study.main.rttranslation.service.SpeechPlayer;
import com.alrivik.feature.study.main.rttranslation.service.TranslateResult;
import com.alrivik.feature.study.main.rttranslation.service.WordTranslateService;
import com.alrivik.feature.study.main.rttranslation.view.LongClickBottomMenu;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.tab.view.NormalMenuFactory;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import tabconfig.CameraSettings;
import tabconfig.CaptureConfigBuilder;
import app.scan.vmodel.CameraMainViewModel;
import menustyle.SearchWordMenuFactory;
import message.EventDispatcher;
import message.MessageIds;
import app.scan2.ScanPluginMap;
import search.worddict.WordDictSourceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RTSearchWordTabManager extends CameraTabManager {
    private final OcrRealTimeDetector detector;
    private SpeechPlayer translateClient;
    private final RTSearchWordVModel viewModel;
    private final WordDictSourceManager cameraStateHelper;
    private final WordTranslateService translateService;
    private Handler mainHandler;
    /**
     * Start time of the current press in ms. It is -1 when no press is running, so a stop without
     * a start reports a time of -1.
     */
    private long lastStartTime;
    /**
     * Minimum press length before a release is evaluated: 1000 ms for the tab's first release, 500
     * ms after that.
     */
    private int delayMs;
    private final StudyCameraWindowConfig statTracker;
    /**
     * Auto-read switch, set from pick events in createEffect. When true, a lock waits for the
     * result and posts a count update.
     */
    private boolean translateEnabled;
    /**
     * Enter flag of the bottom menu, saved on tab-change activation and restored on tab-change
     * deactivation.
     */
    private boolean wasMenuEnabled;
    
    /**
     * Idle and pressed texts shown on the long-click menu while this tab is active.
     */
    private final LongClickBottomMenu.MenuTextConfig longClickMenuItem;
    /**
     * Makes the tool-use record happen only on the first press start of this manager.
     */
    private boolean hasReported;

    public RTSearchWordTabManager(CameraTabContext args) {
        super(args);
        longClickMenuItem = new LongClickBottomMenu.MenuTextConfig();
        longClickMenuItem.setIdleText("长按取词");
        longClickMenuItem.setPressedText("松开锁定");
        wasMenuEnabled = true;
        hasReported = false;
        initTab();
        viewModel = new RTSearchWordVModel();
        detector = args.detectManager.getDetector(OcrRealTimeDetector.class);
        translateService = new WordTranslateService(new RTSearchWordTabManagerBridge(this));
        if (translateClient == null) {
            translateClient = new SpeechPlayer();
            translateClient.setPlaybackListener(new TranslateCallback(this));
        }
        cameraStateHelper = WordDictSourceManager.getInstance();
        statTracker = args.serviceLocator.getHost();
        mainHandler = new Handler(Looper.getMainLooper());
        // Long-press "start"/"stop" events from the bottom menu drive the whole scan cycle. This
        // manager is the lifecycle owner of every observer registered here.
        mCameraViewModel.getVModel(BottomMenuVModel.class)
                .getLongPressEvent().observeEvent(this, event -> onDetectionStatusChanged(this, event));
        viewModel.getResultEvent().observeEvent(this, pair -> onTranslateResultReady(this, pair));
        viewModel.getWordEvent().observeEvent(this, word -> openTranslatePage(this, word));
        viewModel.getStateLiveData().observe(this, state -> onStateChanged(this, state));
        mCameraViewModel.getVModel(CameraControlVModel.class).getFlashMode().observe(this, flashMode -> {
            // Only flash mode value 4 is reported as on ("1"); every other mode is reported as
            // "0".
            boolean flashOn = flashMode == 4;
            String statFlashOn = flashOn ? "1" : "0";
            RTSearchWordStatistics.reportFlashlightClick(statTracker, statFlashOn);
        });
    }

    /**
     * Entering LOCK_RESULT keeps the screen on and reports a lock-card statistic with the
     * translation type of the current word. Any other state clears the keep-screen-on flag. The
     * app context must be an Activity for the cast to succeed.
     */
    public static void onStateChanged(RTSearchWordTabManager manager, RTSearchWordVModel.State state) {
        if (state == RTSearchWordVModel.State.LOCK_RESULT) {
            Activity activity = (Activity) AppContextHolder.getContext();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            RTSearchWordVModel viewModel = manager.viewModel;
            if (manager.translateEnabled) {
                // The one-shot observer fires on the first non-null result, which may already be
                // set, and then posts a count update.
                viewModel.getResultLiveData().observe(manager, new OneShotResultObserver(manager));
            }
            String curWord = viewModel.getWord();
            Pair<String, Integer> lastPair = viewModel.getPairEvent().getData();
            // If the last published pair already belongs to the locked word, it is reported at
            // once; otherwise the code waits up to 2000 ms. Example: locking on "apple" with last
            // pair ("apple", 1) reports type 1 now, while ("pear", 2) waits.
            if (lastPair == null || !TextUtils.equals(curWord, lastPair.first)) {
                // The observer and the timeout share this one-element flag, so whichever runs
                // first reports and the other does nothing.
                boolean[] hasStat = new boolean[] {false};
                Observer<Pair<String, Integer>> observer = new TranslateResultObserver(manager, hasStat, curWord);
                viewModel.getPairEvent().observeEventForever(observer);
                ThreadManager.postDelayed(2, () -> {
                    if (!hasStat[0]) {
                        hasStat[0] = true;
                        // On timeout the latest pair is read again; if it is still not for
                        // curWord, trackTranslation reports type 0.
                        Pair<String, Integer> lastPair1 = manager.viewModel.getPairEvent().getData();
                        manager.viewModel.getPairEvent().removeEventObserver(observer);
                        manager.trackTranslation(curWord, lastPair1);
                    }
                }, 2000);
            } else {
                manager.trackTranslation(curWord, lastPair);
            }
        } else {
            Activity activity = (Activity) AppContextHolder.getContext();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Plays a result aloud. pair.first is the result and pair.second the type passed to
     * playPhonetic and to the statistic; an incomplete pair is ignored.
     */
    public static void onTranslateResultReady(RTSearchWordTabManager manager, Pair<TranslateResult, Integer> pair) {
        if (pair == null || pair.first == null || pair.second == null) {
            return;
        }
        TranslateResult result = pair.first;
        int type = pair.second;
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RTSearchWordTabManager_dd9c9420), 1);
            // Posting done lets listeners leave the playback state, the same signal the playback
            // callback sends on completion or error.
            manager.viewModel.getDoneEvent().postEvent(true);
        } else {
            // The player is released and nulled when the tab leaves by tab change or is destroyed,
            // so it is recreated on demand here.
            if (manager.translateClient == null) {
                manager.translateClient = new SpeechPlayer();
                manager.translateClient.setPlaybackListener(new TranslateCallback(manager));
            }
            manager.translateClient.playPhonetic(result, type);
            TipsToastUIData data = new TipsToastUIData(ResourceUtil.getString(R.string.RTSearchWordTabManager_f7d83e36),
                    2000L);
            manager.mToastVModel.getTipsToast().postValue(data);
            String word = result.sourceQuery;
            StudyCameraWindowConfig statTracker = manager.statTracker;
            ThreadManager.execute(() -> RTSearchWordStatistics.reportReadWordClick(statTracker, word, type));
        }
    }

    /**
     * Handles long-press events by name: "start" begins a search, and "stop" reports the press
     * time and then locks or resets. Any other name is ignored.
     */
    public static void onDetectionStatusChanged(RTSearchWordTabManager manager, ActionContract.ActionParams2 args) {
        boolean isStart = "start".equals(args.getName());
        RTSearchWordVModel viewModel = manager.viewModel;
        if (isStart) {
            manager.lastStartTime = System.currentTimeMillis();
            // The detector gets whatever rect the view model holds right now, including null.
            RectF rect = viewModel.getRectLiveData().getValue();
            manager.detector.setCropRect(rect);
            // Cancels a pending evaluation from an earlier short release, so it cannot lock or
            // reset this new press.
            manager.mainHandler.removeCallbacks(manager.restoreRunnable);
            // Dictionary checks and download setup run off the calling thread in startSearchWord.
            ThreadManager.execute(() -> startSearchWord(manager));
            if (!manager.hasReported) {
                manager.hasReported = true;
                //记录已使用的工具
                RaldeTecStats.recordToolUse(ScanPluginMap.getScanPluginName("search_word"));
            }
        } else if ("stop".equals(args.getName())) {
            long now = System.currentTimeMillis();
            long elapsed = now - manager.lastStartTime;
            // With no recorded start (lastStartTime -1), the reported time is -1. Elapsed is then
            // very large, so the else branch below evaluates at once.
            long time = (manager.lastStartTime > 0 ? elapsed : -1);
            int word = viewModel.getCount();
            StudyCameraWindowConfig statTracker = manager.statTracker;
            ThreadManager.execute(() -> RTSearchWordStatistics.reportSearchTime(statTracker, time, word));
            if (manager.firstStop) {
                manager.firstStop = false;
                manager.delayMs = 1000;
            } else {
                manager.delayMs = 500;
            }
            // A short press is only evaluated once delayMs has passed since it started
            if (elapsed < manager.delayMs && Math.abs(elapsed - manager.delayMs) > 20) {
                // Example: a later release with delayMs 500 and elapsed 300 gives offset 200, so
                // restoreRunnable runs 200 ms later. An elapsed of 490 is within 20 ms of the
                // limit and is evaluated now.
                long offset = manager.delayMs - elapsed;
                manager.mainHandler.removeCallbacks(manager.restoreRunnable);
                manager.mainHandler.postDelayed(manager.restoreRunnable, offset);
            } else {
                // Locks only if a word has reached the word LiveData and the state is still
                // scanning; otherwise the state goes to IDEAL.
                manager.updateLockState(viewModel.getWordLiveData().getValue() != null, false);
            }
            // Marks the press as handled, so a later stop without a start reports -1.
            manager.lastStartTime = -1;
        }
    }

    /**
     * True until the tab's first release, which uses the longer 1000 ms limit.
     */
    private boolean firstStop = true;

    /**
     * Press state of a new tab: no press running (start time -1, as after a handled stop) and the
     * first release still to come (it waits 1000 ms).
     */
    private void initTab() {
        lastStartTime = -1;
        firstStop = true;
    }

    /**
     * Delayed evaluation of a short press, posted on the main handler. It reads the word LiveData
     * when it runs, not when it was posted.
     */
    private Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            updateLockState(viewModel.getWordLiveData().getValue() != null, false);
        }
    };

    /**
     * Entering SCANNING through setState clears the previous word, result and count. The listener
     * is then registered; start() is skipped only when the detector reports state 3, and resume()
     * always follows.
     */
    public static void startScanning(RTSearchWordTabManager manager) {
        manager.viewModel.setState(RTSearchWordVModel.State.SCANNING);
        OcrRealTimeDetector detector = manager.detector;
        detector.addDetectionListener(manager.detectorListener);
        if (detector.getDetectorState() != 3) {
            detector.start();
        }
        detector.resume();
    }

    /**
     * Does the same steps as startScanning. StartScanRunnable calls it, and only while the state
     * is PREPARING.
     */
    static void resumeScanning(RTSearchWordTabManager manager) {
        manager.viewModel.setState(RTSearchWordVModel.State.SCANNING);
        OcrRealTimeDetector detector = manager.detector;
        detector.addDetectionListener(manager.detectorListener);
        if (detector.getDetectorState() != 3) {
            detector.start();
        }
        detector.resume();
    }

    /**
     * These package-level static accessors let the callbacks and runnables of this package reach
     * private members.
     */
    static WordDictSourceManager getCameraStateHelper(RTSearchWordTabManager manager) {
        return manager.cameraStateHelper;
    }

    static RTSearchWordVModel getViewModel(RTSearchWordTabManager manager) {
        return manager.viewModel;
    }

    static WordTranslateService getTranslateService(RTSearchWordTabManager manager) {
        return manager.translateService;
    }

    static void applyLockState(RTSearchWordTabManager manager, boolean hasResult, boolean isInvalid) {
        manager.updateLockState(hasResult, isInvalid);
    }

    /**
     * Only reports the lock-card statistic through trackTranslation. TranslateResultObserver calls
     * it with the first pair event it receives.
     */
    static void showCachedTranslation(RTSearchWordTabManager manager, String word, Pair<String, Integer> pair) {
        manager.trackTranslation(word, pair);
    }

    /**
     * Receives detector results. The scanning methods register it, and stopOrPauseDetector removes
     * it.
     */
    private final DetectionListener detectorListener = new DetectionListener() {

        @Override
        public void onDetected(Map<String, Object> result) {
            // Results are dropped unless the state is SCANNING or SCANING_WITH_RESULT, for example
            // after a lock or while PREPARING.
            if ((viewModel.getStateLiveData().getValue() != RTSearchWordVModel.State.SCANNING) &&
                    (viewModel.getStateLiveData().getValue() != RTSearchWordVModel.State.SCANING_WITH_RESULT)) {
                return;
            }
            Object object = result.get("word");
            if (!(object instanceof String)) {
                return;
            }
            // Lower-casing makes "Apple" and "apple" the same word. Only a change of word is
            // counted and a repeat is ignored. Example: apple, Apple, pear gives a count of 2.
            String word = ((String) object).toLowerCase();
            if (!TextUtils.equals(viewModel.getWord(), word) && !TextUtils.isEmpty(word)) {
                viewModel.setWord(word);
                viewModel.increaseCount();
                // The word LiveData is updated through UpdateWordRunnable, which checks the state
                // again when it runs.
                ThreadManager.post(2, new UpdateWordRunnable(RTSearchWordTabManager.this, word));
                translateService.enqueueWord(word);
                // This posts directly to the state LiveData, so setState's main-thread assertion,
                // reset and LOCK_RESULT guard are not applied to it.
                viewModel.getStateLiveData().postValue(RTSearchWordVModel.State.SCANING_WITH_RESULT);
            }
        }
    };

    /**
     * Ends a press. It always stops (isInvalid) or pauses the detector and unregisters the
     * listener. It locks only for a valid scan that has a result; otherwise IDEAL clears word,
     * result and count. Example: a release while PREPARING goes to IDEAL.
     */
    private void updateLockState(boolean hasResult, boolean isInvalid) {
        stopOrPauseDetector(isInvalid);
        if (!isInvalid
                && (viewModel.getStateLiveData().getValue() == RTSearchWordVModel.State.SCANNING
                || viewModel.getStateLiveData().getValue() == RTSearchWordVModel.State.SCANING_WITH_RESULT)
                && hasResult) {
            viewModel.setState(RTSearchWordVModel.State.LOCK_RESULT);
        } else {
            viewModel.setState(RTSearchWordVModel.State.IDEAL);
        }
    }

    /**
     * Set when the translation page opens from a locked result, so the next onInactive only pauses
     * the detector and keeps LOCK_RESULT. That onInactive clears the flag again.
     */
    private boolean keepResult = false;

    /**
     * Opens the word's translation page in a web window through MSG_OPEN_WEB_WINDOW and reports
     * the click. A null word does nothing.
     */
    public static void openTranslatePage(RTSearchWordTabManager manager, String word) {
        if (word != null) {
            WebWindowParams params = new WebWindowParams();
            params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
            params.isPinned = true;
            // Uri.encode escapes the word before it replaces the {} placeholder in the query.
            params.url = "https://vt.translate.example/blm/translation-486/translate?uc_biz_str=OPT%3AIMMERSIVE%401%7COPT%3ABACK_BTN_STYLE%400&ft=en2zh&entry=camera_trans&query={}"
                    .replace("{}", Uri.encode(word));
            // A locked result stays on screen with the detector paused; otherwise the scan is
            // paused and reset to IDEAL.
            if (manager.viewModel.getStateLiveData().getValue() == RTSearchWordVModel.State.LOCK_RESULT) {
                manager.keepResult = true;
                manager.stopOrPauseDetector(false);
            } else {
                manager.keepResult = false;
                manager.stopOrPauseDetector(false);
                manager.viewModel.setState(RTSearchWordVModel.State.IDEAL);
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
            StudyCameraWindowConfig statTracker = manager.statTracker;
            ThreadManager.execute(() -> RTSearchWordStatistics.reportMoreResultClick(statTracker, word));
        }
    }

    /**
     * Reports the lock card with the pair's type when the pair belongs to word; the last argument
     * tells whether the type was missing. Example: word "apple" with ("apple", 2) gives type 2 and
     * false, while null or ("pear", 2) gives type 0 and true.
     */
    private void trackTranslation(String word, Pair<String, Integer> stringIntegerPair) {
        if (stringIntegerPair == null || !TextUtils.equals(word, stringIntegerPair.first)) {
            RTSearchWordStatistics.reportCardLockShow(statTracker, word, 0, true);
        } else {
            Integer type = stringIntegerPair.second;
            RTSearchWordStatistics.reportCardLockShow(statTracker, word, type == null ? 0 : type, type == null);
        }
    }

    /**
     * True stops the detector and false pauses it so that resume() can continue. The listener is
     * removed in both cases, so startScanning must add it again.
     */
    private void stopOrPauseDetector(boolean stop) {
        if (stop) {
            detector.stop();
        } else {
            detector.pause();
        }
        detector.removeDetectionListener(detectorListener);
    }

    /**
     * No shutter or album button, and the flash toggle is shown.
     */
    @NonNull
    @Override
    public CaptureConfigBuilder createCaptureConfig() {
        CaptureConfigBuilder configBuilder = new CaptureConfigBuilder();
        configBuilder.setShutterVisible(false);
        configBuilder.setFlashVisible(true);
        configBuilder.setAlbumVisible(false);
        return configBuilder;
    }

    /**
     * Requests autofocus and preview frames, with no picture capture.
     */
    @NonNull
    @Override
    public CameraSettings getCameraSettings() {
        CameraSettings settings = new CameraSettings();
        settings.setAutoFocus(true);
        settings.setTakePicture(false);
        settings.setPreviewFrames(true);
        return settings;
    }

    @Override
    public void destroy() {
        super.destroy();
        translateService.destroy();
        // The player is released through ThreadManager.post(0, …) from this local copy, because
        // the field is nulled right away.
        SpeechPlayer client = translateClient;
        if (client != null) {
            ThreadManager.post(0, () -> SpeechPlayer.release(client));
            translateClient = null;
        }
    }

    /**
     * Builds the tab's effect on the shared view models. Each new effect starts with auto-read off
     * until a pick event sets translateEnabled and reports the switch.
     */
    @Override
    public CameraEffectTab createEffect() {
        AbsFrameTabEffect effect = new RTSearchWordEffect(
                mCameraViewModel.getContext(),
                mCameraViewModel,
                viewModel
        );
        effect.bindToastViewModel(mToastVModel);
        translateEnabled = false;
        mCameraViewModel.getVModel(CameraMainViewModel.class).getPickEvents().observeEvent(effect, pick -> {
            // Only Boolean.TRUE turns auto-read on; false or null turn it off.
            translateEnabled = pick == Boolean.TRUE;
            String state = translateEnabled ? "1" : "0";
            RTSearchWordStatistics.reportAutoReadClick(statTracker, state);
        });
        return effect;
    }

    @Override
    public void onActive() {
        super.onActive();
        // The translation service is activated on every activation, but the menu is set up only
        // when the trigger is a tab change.
        translateService.activate();
        if (getTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            cameraStateHelper.prepareDownload();
            BottomMenuVModel vModel = mCameraViewModel.getVModel(BottomMenuVModel.class);
            vModel.getTabStyleLiveData().setValue(SearchWordMenuFactory.getInstance());
            // Saves whether the enter flag was TRUE (null counts as false) before turning it off,
            // so onInactive can restore it.
            wasMenuEnabled = vModel.getEnterLiveData().getValue() == Boolean.TRUE;
            vModel.getEnterLiveData().setValue(false);
            vModel.getLongClickMenuLiveData().setValue(longClickMenuItem);
            vModel.getMenuVisibleLiveData().setValue(true);
        }
    }

    @Override
    public void onInactive() {
        super.onInactive();
        translateService.deactivate();
        // After the translation page was opened from a lock, the lock is kept once. Otherwise the
        // state resets to IDEAL because hasResult is false; the detector is stopped on a tab
        // change and paused otherwise.
        if (keepResult) {
            keepResult = false;
            stopOrPauseDetector(false);
        } else {
            updateLockState(false, getTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE);
        }
        if (getTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            BottomMenuVModel vModel = mCameraViewModel.getVModel(BottomMenuVModel.class);
            vModel.getTabStyleLiveData().setValue(NormalMenuFactory.getInstance());
            // Restores the saved enter flag. The player is also released here, so
            // onTranslateResultReady recreates it when the tab returns.
            vModel.getEnterLiveData().postValue(wasMenuEnabled);
            SpeechPlayer client = translateClient;
            if (client != null) {
                ThreadManager.post(0, () -> SpeechPlayer.release(client));
                translateClient = null;
            }
        }
    }

    /**
     * Runs through ThreadManager.execute on each press start. If the dictionary is ready, it is
     * updated, the translation service is initialised with its path and scanning starts. If not,
     * the user sees a toast when offline; otherwise the state shows PREPARING, the prepare event
     * is logged and a download starts whose callback receives the start time.
     */
    public static void startSearchWord(RTSearchWordTabManager tabManager) {
        // isReady fills state[0], which is sent as source_state when a download starts.
        int[] state = new int[1];
        WordDictSourceManager model = tabManager.cameraStateHelper;
        if (model.isReady(state)) {
            model.updateDict();
            tabManager.translateService.init(model.getDictPath());
            ThreadManager.post(2, () -> startScanning(tabManager));
        } else {
            if (!NetworkUtil.isNetworkConnected()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RTSearchWordTabManager_7a94ba90), 1);
            } else {
                ThreadManager.post(2, () -> tabManager.viewModel.setState(RTSearchWordVModel.State.PREPARING));
                long begin = System.currentTimeMillis();
                int value = state[0];
                HashMap<String, String> params = new HashMap<>();
                params.put("source_state", value + "");
                params.put("ev_ct", "visual");
                StatAgent.trackEvent("page_visual_camera", 19999, "search_word_start_prepare", null, null, null, params);
                model.downloadSource(new RTSearchWordTraceCallback(tabManager, begin));
            }
        }
    }

    /**
     * Publishes a finished translation only if word is still the current word, so results for
     * earlier words are dropped. The pair event carries (word, type) for the lock statistic, and
     * the result LiveData gets the result, or null when success is false.
     */
    public static void publishTranslateResult(RTSearchWordTabManager tabManager, boolean success, String word, TranslateResult result, int type, long begin) {
        Objects.toString(result);
        String orAdd = tabManager.viewModel.getWord();
        if (TextUtils.equals(orAdd, word)) {
            ThreadManager.post(2, () -> {
                RTSearchWordVModel model = tabManager.viewModel;
                model.getPairEvent().setEvent(new Pair<>(word, type));
                // OneShotResultObserver ignores a null result, so a failed translation posts no
                // count update.
                model.getResultLiveData().setValue(success ? result : null);
            });
        }
    }
}
