/*
 * Builds a reading mode for web pages. It pulls the article out of the current web window with
 * page JavaScript, puts it into an HTML template from assets, opens the result as a new web window
 * and lays a settings panel over it. Dispatcher messages start the flow, record which page
 * supports it and answer support queries. Page notifications reapply the saved font size, text
 * zoom and background theme once a read-mode page loads. Parsing runs on a background executor,
 * while opening the window, and the panel 400 ms later, is posted to ThreadManager queue 2. Fields
 * share state across these steps: start time, entry source, accepted support key, cached
 * preferences and a weak reference to the panel, which the touch listener shows or hides.
 */
package com.alrivik.feature.webwindow.readmodel;

import reader.display.ReaderWebViewHelper;

import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.sysinfo.DimenUtil;
import app.webview.extract.StatReporter;
import cms.CmsUtil;
import app.file2.FileUtils3;
import adblock.FoxyManager;
import settings.SettingsManager;
import com.alibaba.fastjson.JSON;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.audio.tts.TTSPlayerWebContentHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowFinder;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.PictureSniffManager;
import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelSettingPanel;
import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelBubblePresenter;
import com.alrivik.feature.webwindow.readmodel.dialog.ReadModelSettingPresenter;
import com.alrivik.feature.webwindow.readmodel.model.ReadabilityDataModel;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import readmodel.cms.ReadModelPelreTo;
import sniffer.recenttools.RecentToolsManager;

import readmodel.ReadModelBackTarget;
import readmodel.ReadModelSupportChecker;
import readmodel.ReadModelTouchInfo;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

public class ReadModelController extends BaseController {
    public static final String LONGPRESS_MENU = "longpress_menu";
    public static final String RECOMMEND = "recommend";
    /**
     * Entry source reported with every show and performance stat. It is static and only
     * overwritten when MSG_OPEN_READ_MODEL carries a String, so a later open without one reuses
     * the previous value.
     */
    public static String mEnter = "";
    public static final String TOOL_BOX = "tool_box";
    /**
     * Placeholder in the asset template that the extracted page HTML replaces. The text must match
     * the template byte for byte, or the article is never inserted.
     */
    private static final String DEFAULT_BODY_HTML_STR = "<!-- This node will contain a number of 'page' class divs. -->";
    /**
     * Both scripts wrap the call in try/catch, so a page without the readability context yields an
     * empty or null result instead of a script error.
     */
    public static final String GET_READABILITY_DATA_JS = "try {UCReadabilityContext.readabilityData()} catch(e) {}";
    public static final String RE_EXTRACT_READABILITY_DATA_JS = "try {UCReadabilityContext.reExtractReadabilityData()} catch(e) {}";
    private static final String TAG = "ReadModelController";
    /**
     * Toast text shown on every failure path, whatever the reason.
     */
    private static final String READ_MODEL_FAILURE_TIP = "当前网页暂不支持正文提取";
    private static final String READ_MODEL_HTML_ASSETS_PATH = "readmodel/UCReader.html";
    private static final String ORIGIN = "read_model";
    /**
     * Parameter value appended under ORIGIN to the read-mode URL.
     */
    private static final String KEY = "24e1ba41d2c7e22c528f87a85694d16b";
    private final static String PRE_READ_URL_DETECT_JS = ";(function() {\n" + "    var prereadUrl = \"\";\n" + "    try {if (window['UC_PR_findPreReadURL']) {\n" + "        prereadUrl = window['UC_PR_findPreReadURL'](false);\n" + "    }} catch(e) {}\n" + "    return prereadUrl;\n" + "})();";
    /**
     * Each index is an end reason for statReadModelPerformance: 0 not a web window, 1 unsupported
     * page, 2 no data from the page, 3 empty page node, 4 template missing, 5 parse exception, 6
     * success.
     */
    private static final String[] sReadModelEndReasons = {"currentWindow_is_not_webWindow", "read_model_blacklist", "get_readability_data_null", "get_readability_str_null", "set_readability_str_null", "get_readability_data_exception", "success"};
    /**
     * Support key last accepted from MSG_CHECK_READ_MODEL_SUPPORT: browser web view hashCode plus
     * URL hashCode. -1 means none yet, and repeated messages with the same key are ignored.
     */
    private int mCurrentSupportReadModelHashcode = -1;
    /**
     * Held weakly so the controller does not keep the panel alive. Every use checks get() for
     * null.
     */
    private WeakReference<ReadModelSettingPanel> mPanelReference;
    private int mTouchDownX;
    private int mTouchDownY;
    private boolean mIsMove;
    /**
     * Global font-size setting captured when the article was last built. 0 means read mode has not
     * been opened yet, which disables the font push on page start.
     */
    private int mCurrentFontSize = 0;
    /**
     * Cached text-size progress and background type. Both are reread from preferences before each
     * open, so recoveryLastBackgroundStatus applies what the panel last saved.
     */
    private int mLastProgress = PrefsUtil.getInt("read_model_text_font_size_key", 50);
    private int mLastColorType = PrefsUtil.getInt("read_model_text_background_key", ReadModelSettingPanel.PanelBackGroundStyle.DEFAULT.getColorType());
    /**
     * Theme script loaded once from assets and reused for every theme application.
     */
    private String mInjectThemeJs;
    private long mStartTime;

    private final WebWindow.WebWindowListener webWindowTouchListener = (event) -> {
        // While the panel's seek bar is pressed, move events are also forwarded to the panel. The
        // event still falls through to the switch below, so the move flag is updated too.
        if (mPanelReference != null && mPanelReference.get() != null && mPanelReference.get().getSeekBar() != null && mPanelReference.get().getSeekBar().isPressed()) {
            // 按住进度条时继续把滑动事件交给面板
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mPanelReference.get().dispatchTouchEvent(event);
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = Math.round(event.getX());
                mTouchDownY = Math.round(event.getY());
                mIsMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = event.getX();
                float endY = event.getY();
                float distanceX = endX - mTouchDownX;
                float distanceY = endY - mTouchDownY;
                // A drift of more than 10 px on either axis from the down point marks the gesture
                // as a move. Example: down at (100,200), move to (105,212) gives dy 12, which
                // counts as a move.
                if (Math.abs(distanceY) > 10 || Math.abs(distanceX) > 10) {
                    mIsMove = true;
                }
                break;
            case MotionEvent.ACTION_UP: {
                // The tap-or-move decision happens only on finger up, using the flag gathered
                // since the last down.
                ReadModelTouchInfo touchInfo = new ReadModelTouchInfo(event, mIsMove);
                changeReadModelDialogStatus(touchInfo);
                break;
            }
        }
    };

    /**
     * Decides on finger up whether to keep, dismiss or show the panel. It acts only when the
     * current window is a read-mode window and the panel still exists. Taps inside the text-size
     * strip or the open settings area are left to the panel. Moves only dismiss. Other taps toggle
     * visibility. A null touch info skips every region and move check and just toggles.
     */
    private void changeReadModelDialogStatus(ReadModelTouchInfo touchInfo) {
        final AbsWindow curWindow = getWindowManager().getCurrentWindow();
        if (ReaderWebViewHelper.isReadModelWindow(curWindow)) {
            if (mPanelReference != null && mPanelReference.get() != null) {
                if (touchInfo != null && touchInfo.getEvent() != null && mPanelReference.get().getSetTextSizeLayout() != null && mPanelReference.get().isShowing()) {
                    //字号区域检测
                    if (touchInfo.getEvent().getX() > mPanelReference.get().getSetTextSizeLayout().getLeft() && touchInfo.getEvent().getX() < mPanelReference.get().getSetTextSizeLayout().getRight()) {
                        // The text-size strip counts from the window bottom: between 61 dp and 5
                        // dp above it, and horizontally inside the strip layout's left and right
                        // edges.
                        if (touchInfo.getEvent().getY() > curWindow.getHeight() - DimenUtil.dpToPx(61) && touchInfo.getEvent().getY() < curWindow.getHeight() - DimenUtil.dpToPx(5)) {
                            return;
                        }
                    }
                }
                if (touchInfo != null && touchInfo.getEvent() != null && mPanelReference.get().isOpenSetting() && mPanelReference.get().isShowing()) {
                    //设置区域检测
                    if (touchInfo.getEvent().getX() > mPanelReference.get().getLeft() && touchInfo.getEvent().getX() < mPanelReference.get().getRight()) {
                        // The open settings area is the band from 202 dp to 66 dp above the window
                        // bottom, within the panel's horizontal bounds.
                        if (touchInfo.getEvent().getY() > curWindow.getHeight() - DimenUtil.dpToPx(202) && touchInfo.getEvent().getY() < curWindow.getHeight() - DimenUtil.dpToPx(66)) {
                            return;
                        }
                    }
                }
                //快慢滑降低其他区域点击的灵敏度
                if (touchInfo != null && touchInfo.isMove()) {
                    if (mPanelReference.get().isShowing()) {
                        mPanelReference.get().dismiss();
                    }
                    return;
                }
                if (mPanelReference.get().isShowing()) {
                    mPanelReference.get().dismiss();
                } else {
                    mPanelReference.get().show();
                }
            }
        }
    }

    /**
     * The 400 ms delay lets MSG_OPEN_WEB_WINDOW, sent just before, make the read-mode window
     * current. The panel is then built on the window WebWindowFinder returns at that moment.
     */
    private void createBackButtonAndPanel() {
        ThreadManager.postDelayed(2, this::doFlutterCreateBackButtonAndPanel, 400L);
    }

    private void doFlutterCreateBackButtonAndPanel() {
        ULog.i(TAG, "createBackButtonAndPanel");
        final WebWindow webWindow = WebWindowFinder.getCurrentWebWindow(getWindowManager());
        // The panel covers the whole web window and is pinned to its bottom.
        FrameLayout.LayoutParams dialogLp = new FrameLayout.LayoutParams(webWindow.getWidth(), webWindow.getHeight());
        dialogLp.gravity = Gravity.BOTTOM;
        final ReadModelSettingPanel dialog = new ReadModelSettingPanel(getContext(), webWindow.getOriginalUrl(), getWindowManager());
        dialog.setPresenter(new ReadModelBubblePresenter(webWindow.getOriginalUrl(), getWindowManager()));
        mPanelReference = new WeakReference<>(dialog);
        dialog.setLayoutParams(dialogLp);
        dialog.setOnBackClickListener(new ReadModelBackTarget(this));
        int lastTheme = PrefsUtil.getInt("read_model_text_background_key", ReadModelSettingPanel.PanelBackGroundStyle.DEFAULT.getColorType());
        // Color types 1 to 4 select a panel style. Any other value leaves the panel's own default
        // style.
        switch (lastTheme) {
            case 1:
                dialog.setPanelStyle(ReadModelSettingPanel.PanelBackGroundStyle.WHITE);
                break;
            case 2:
                dialog.setPanelStyle(ReadModelSettingPanel.PanelBackGroundStyle.ORANGE);
                break;
            case 3:
                dialog.setPanelStyle(ReadModelSettingPanel.PanelBackGroundStyle.GREEN);
                break;
            case 4:
                dialog.setPanelStyle(ReadModelSettingPanel.PanelBackGroundStyle.BLACK);
                break;
        }
        webWindow.getWebPageLayer().addLayer(dialog);
        // The listener is added to the read-mode window, so taps on the article drive
        // changeReadModelDialogStatus.
        webWindow.addTouchListener(webWindowTouchListener);
        // With null touch info, the visibility is toggled directly, so the new panel's state flips
        // as soon as it is attached.
        changeReadModelDialogStatus(null);
    }

    private void doWebContentTTS(Message message) {
        TTSPlayerWebContentHelper.doTTSForCurWindow(getWindowManager(), "toolbox");
    }

    /**
     * Posts the window opening to ThreadManager queue 2, because the caller runs on the background
     * executor.
     */
    private void openReadModelView(final WebWindow currentWebWindow, String readModelData) {
        ThreadManager.post(2, () -> {
            doFlutterOpenReadModelView(currentWebWindow, readModelData);
        });
    }

    private void doFlutterOpenReadModelView(final WebWindow currentWebWindow, String readModelData) {
        ULog.i(TAG, "onStartOpenReadModelView");
        // Both a window and non-empty HTML are required. Otherwise the user only gets the failure
        // toast and no performance stat is sent.
        if (currentWebWindow != null && !TextUtils.isEmpty(readModelData)) {
            HashMap<String, String> extraParams = new HashMap<>();
            extraParams.put("W_ENTER_ANI", "1");
            extraParams.put("W_EXIT_ANI", "1");
            extraParams.put("BACK_BTN_STYLE", "0");
            extraParams.put("qk_enable_gesture", "false");
            extraParams.put("NIGHT_MODE_MASK", "0");
            WebWindowParams params = new WebWindowParams();
            String url = currentWebWindow.getUrl();
            String readModelUrl;
            if (TextUtils.isEmpty(url)) {
                readModelUrl = "";
            } else {
                // Drops the fragment before adding the parameter. Example: "page#top" becomes
                // "page" and then gets ORIGIN=KEY. An index of 0 is not cut, so a URL that starts
                // with "#" is kept whole.
                int hashIndex = url.indexOf("#");
                if (hashIndex > 0) {
                    url = url.substring(0, hashIndex);
                }
                readModelUrl = URLUtil.addParam(url, ORIGIN, KEY, true);
            }
            // The read-mode URL goes in channel, the generated HTML in title, the MIME type in url
            // and the encoding in referer. This is the field mapping MSG_OPEN_WEB_WINDOW receives
            // here.
            params.channel = readModelUrl;
            params.title = readModelData;
            params.url = "text/html";
            params.referer = "utf-8";
            params.progressStyle = 1;
            params.extraParams = extraParams;
            // Sent synchronously so the window request is handled before the panel is scheduled.
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
            createBackButtonAndPanel();
            StatReporter.statExtractContentShow(currentWebWindow.getTitle(), currentWebWindow.getUrl(), mEnter);
            // Success time is measured from mStartTime, set when openWindowReadModel began.
            StatReporter.statReadModelPerformance(currentWebWindow.getUrl(), sReadModelEndReasons[6], System.currentTimeMillis() - mStartTime, mEnter, ReaderWebViewHelper.getLastUrl());
        } else {
            ULog.i(TAG, "openReadModelView data null");
            ToastManager.getInstance().showToast(READ_MODEL_FAILURE_TIP, Toast.LENGTH_SHORT);
        }
    }

    private void openWindowReadModel() {
        // Set first so that every failure path below reports time from the same start.
        mStartTime = System.currentTimeMillis();
        AbsWindow currentWindow = getWindowManager().getCurrentWindow();
        if (getWindowManager() != null &&
                currentWindow instanceof WebWindow) {
            final WebWindow currentWebWindow = (WebWindow) currentWindow;
            ReaderWebViewHelper.setLastUrl(currentWebWindow.getTitle());
            // The variable name reads inverted. It holds isSupported, and false leads to the
            // unsupported-page exit.
            boolean isInReadModelBlackList = ReadModelSupportChecker.isSupported(currentWebWindow);
            if (!isInReadModelBlackList) {
                ULog.i(TAG, "openWindowReadModel blacklist");
                ToastManager.getInstance().showToast(READ_MODEL_FAILURE_TIP, Toast.LENGTH_SHORT);
                StatReporter.statReadModelPerformance(currentWebWindow.getUrl(), sReadModelEndReasons[1], System.currentTimeMillis() - mStartTime, mEnter, currentWebWindow.getTitle());
                return;
            }
            ULog.i(TAG, "onStartOpenWindowReadModel");
            // Asks the page to extract again first. The read runs only in the completion callback,
            // so it sees the fresh extraction.
            currentWebWindow.evaluateJavascript(RE_EXTRACT_READABILITY_DATA_JS, result -> {
                currentWebWindow.evaluateJavascript(GET_READABILITY_DATA_JS, (value) -> {
                    ThreadManager.execute(() -> {
                        String readabilityJsonStr = value;
                        // Both an empty result and the literal "null" count as no data and end
                        // with reason 2.
                        if (!TextUtils.isEmpty(readabilityJsonStr) && !TextUtils.equals(readabilityJsonStr, "null")) {
                            RecentToolsManager.saveRaldeTec(64);
                            try {
                                // Undoes string wrapping of the result. Example:
                                // "\"{\\\"a\\\":1}\"" loses its outer quotes and then every
                                // backslash, giving {"a":1}. Backslashes inside field values are
                                // removed as well.
                                if (readabilityJsonStr.startsWith("\"")) {
                                    readabilityJsonStr = readabilityJsonStr.substring(1);
                                }
                                // The length check leaves a lone quote untouched. Example: an
                                // input of two quotes becomes one quote, which then fails JSON
                                // parsing.
                                if (readabilityJsonStr.endsWith("\"") && readabilityJsonStr.length() > 1) {
                                    readabilityJsonStr = readabilityJsonStr.substring(0, readabilityJsonStr.length() - 1);
                                }
                                readabilityJsonStr = readabilityJsonStr.replace("\\", "");
                                ReadabilityDataModel readabilityData = JSON.parseObject(readabilityJsonStr, ReadabilityDataModel.class);
                                // The page node and the paragraph array arrive URL-encoded and are
                                // decoded before use.
                                String pageNode = URLUtil.decode(readabilityData.getPageNodeHTML());
                                // throws on malformed paragraph data, which ends in the failure path below
                                JSON.parseArray(URLUtil.decode(readabilityData.getParagraphArray()));
                                if (!TextUtils.isEmpty(pageNode)) {
                                    String readModelHtmlTemplate = FileUtils3.readAssetFile(READ_MODEL_HTML_ASSETS_PATH, AppContextHolder.getAppContext());
                                    if (!TextUtils.isEmpty(readModelHtmlTemplate)) {
                                        String finalHtml = readModelHtmlTemplate.replace(DEFAULT_BODY_HTML_STR, pageNode);
                                        // Global font setting in percent, 100 by default, used to
                                        // scale the template's 17px body text.
                                        int fontSize = SettingsManager.getInstance().getInt("setting_font_size", 100);
                                        mCurrentFontSize = fontSize;
                                        // Integer scaling keeps the 10px gap between font size and
                                        // line height. Example: 100 gives 17px/27px, and 150 gives
                                        // 25px/35px.
                                        int readModelFontSize = fontSize * 17 / 100;
                                        // The replace only matches the exact string
                                        // "font-size:17px;line-height:27px" in the template. If it
                                        // is missing, the HTML keeps its own sizes.
                                        finalHtml = finalHtml.replace("font-size:17px;line-height:27px", String.format(Locale.getDefault(), "font-size:%dpx;line-height:%dpx", readModelFontSize, (readModelFontSize + 27 - 17)));
                                        mLastProgress = PrefsUtil.getInt("read_model_text_font_size_key", 50);
                                        mLastColorType = PrefsUtil.getInt("read_model_text_background_key", ReadModelSettingPanel.PanelBackGroundStyle.DEFAULT.getColorType());
                                        if (TextUtils.isEmpty(mInjectThemeJs)) {
                                            mInjectThemeJs = FileUtils3.readAssetFile("Theme.js", AppContextHolder.getAppContext());
                                        }
                                        openReadModelView(currentWebWindow, finalHtml);
                                    } else {
                                        ULog.i(TAG, "openWindowReadModel set readability str null");
                                        ToastManager.getInstance().showToast(READ_MODEL_FAILURE_TIP, Toast.LENGTH_SHORT);
                                        StatReporter.statReadModelPerformance(currentWebWindow.getUrl(), sReadModelEndReasons[4], System.currentTimeMillis() - mStartTime, mEnter, ReaderWebViewHelper.getLastUrl());
                                    }
                                } else {
                                    ULog.i(TAG, "openWindowReadModel get readability str null");
                                    ToastManager.getInstance().showToast(READ_MODEL_FAILURE_TIP, Toast.LENGTH_SHORT);
                                    StatReporter.statReadModelPerformance(currentWebWindow.getUrl(), sReadModelEndReasons[3], System.currentTimeMillis() - mStartTime, mEnter, ReaderWebViewHelper.getLastUrl());
                                }
                            } catch (Exception e) {
                                ToastManager.getInstance().showToast(READ_MODEL_FAILURE_TIP, Toast.LENGTH_SHORT);
                                ULog.i(TAG, "openWindowReadModel exception:" + e.toString());
                                StatReporter.statReadModelPerformance(currentWebWindow.getUrl(), sReadModelEndReasons[5], System.currentTimeMillis() - mStartTime, mEnter, ReaderWebViewHelper.getLastUrl());
                            }
                        } else {
                            ULog.i(TAG, "openWindowReadModel get readability data null");
                            ToastManager.getInstance().showToast(READ_MODEL_FAILURE_TIP, Toast.LENGTH_SHORT);
                            StatReporter.statReadModelPerformance(currentWebWindow.getUrl(), sReadModelEndReasons[2], System.currentTimeMillis() - mStartTime, mEnter, ReaderWebViewHelper.getLastUrl());
                        }
                    });
                });
            });
        } else {
            ULog.i(TAG, "openWindowReadModel currentWindow is not WebWindow");
            ToastManager.getInstance().showToast(READ_MODEL_FAILURE_TIP, Toast.LENGTH_SHORT);
            StatReporter.statReadModelPerformance(currentWindow != null ? currentWindow.getUrl() : "", sReadModelEndReasons[0], System.currentTimeMillis() - mStartTime, mEnter, currentWindow != null ? currentWindow.getTitle() : "");
        }
    }

    /**
     * Reapplies the saved text zoom and background theme to a loaded read-mode page. A null window
     * falls back to the current window for zoom and theme, but the window background color is only
     * set on a given window. Color types outside 1 to 4 apply zoom only.
     */
    private void recoveryLastBackgroundStatus(WebWindow window) {
        ReaderWebViewHelper.applyTextZoom(mLastProgress, window == null ? getWindowManager().getCurrentWindow() : window);
        switch (mLastColorType) {
            case 1:
                if (window != null) {
                    window.setBackgroundColor(ResourceUtil.getColorWithAlpha(ReadModelSettingPanel.PanelBackGroundStyle.WHITE.getColor(), 1));
                }
                ReaderWebViewHelper.applyTheme(ResourceUtil.getColorWithAlpha(ReadModelSettingPanel.PanelBackGroundStyle.WHITE.getColor(), 1), false, mInjectThemeJs, window == null ? getWindowManager().getCurrentWindow() : window);
                break;
            case 2:
                if (window != null) {
                    window.setBackgroundColor(ResourceUtil.getColorWithAlpha(ReadModelSettingPanel.PanelBackGroundStyle.ORANGE.getColor(), 1));
                }
                ReaderWebViewHelper.applyTheme(ResourceUtil.getColorWithAlpha(ReadModelSettingPanel.PanelBackGroundStyle.ORANGE.getColor(), 1), false, mInjectThemeJs, window == null ? getWindowManager().getCurrentWindow() : window);
                break;
            case 3:
                if (window != null) {
                    window.setBackgroundColor(ResourceUtil.getColorWithAlpha(ReadModelSettingPanel.PanelBackGroundStyle.GREEN.getColor(), 1));
                }
                ReaderWebViewHelper.applyTheme(ResourceUtil.getColorWithAlpha(ReadModelSettingPanel.PanelBackGroundStyle.GREEN.getColor(), 1), false, mInjectThemeJs, window == null ? getWindowManager().getCurrentWindow() : window);
                break;
            case 4:
                if (window != null) {
                    window.setBackgroundColor(ResourceUtil.getColorWithAlpha(ReadModelSettingPanel.PanelBackGroundStyle.BLACK.getColor(), 1));
                }
                // Only the BLACK style passes true as the second argument of applyTheme.
                ReaderWebViewHelper.applyTheme(ResourceUtil.getColorWithAlpha(ReadModelSettingPanel.PanelBackGroundStyle.BLACK.getColor(), 1), true, mInjectThemeJs, window == null ? getWindowManager().getCurrentWindow() : window);
                break;
        }
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if (MessageIds.MSG_CHECK_READ_MODEL_SUPPORT == msgId) {
            if (msg == null) {
                return;
            }
            // The same key as the last accepted one means this page was already handled, so the
            // sniff popup and TTS preload are not triggered twice.
            if (mCurrentSupportReadModelHashcode == msg.arg1) {
                return;
            }
            WebWindow currentWebWindow = WebWindowFinder.getCurrentWebWindow(getWindowManager());
            // Pages without a web view, without a URL, or that fail the support check are silently
            // ignored and leave the stored key unchanged.
            if ((currentWebWindow == null) || (currentWebWindow.getWebView() == null) || (currentWebWindow.getWebView().getBrowserWebView() == null) ||
                    TextUtils.isEmpty(currentWebWindow.getWebView().getBrowserWebView().getUrl()) || (!ReadModelSupportChecker.isSupported(currentWebWindow))) {
                return;
            }
            // The message is accepted only if its key matches the current web view and URL. Stale
            // messages from an earlier page or view fail this sum check.
            if (msg.arg1 == (currentWebWindow.getWebView().getBrowserWebView().hashCode() + currentWebWindow.getWebView().getBrowserWebView().getUrl().hashCode())) {
                ReaderWebViewHelper.setLastUrl(currentWebWindow.getTitle());
                mCurrentSupportReadModelHashcode = msg.arg1;
                // Copied to a local so the background task uses the key accepted now, even if the
                // field changes before the task runs.
                final int supportHashcode = mCurrentSupportReadModelHashcode;
                ThreadManager.execute(() -> {
                    if (ReadModelSupportChecker.shouldSniff(currentWebWindow.getUrl())) {
                        String sniffWhiteList = ReadModelPelreTo.getInstance().getSniffWhiteList();
                        String weakSniffWhiteList = ReadModelPelreTo.getInstance().getWeakSniffWhiteList();
                        // Substring checks against the whitelist text, tried for both the host and
                        // the domain of the page. An empty list never matches.
                        boolean inSniffWhiteList = !TextUtils.isEmpty(sniffWhiteList) && (sniffWhiteList.contains(URLUtil.getHost(currentWebWindow.getUrl()))
                                || sniffWhiteList.contains(URLUtil.getDomain(currentWebWindow.getUrl())));
                        boolean inWeakSniffWhiteList = !TextUtils.isEmpty(weakSniffWhiteList) && (weakSniffWhiteList.contains(URLUtil.getHost(currentWebWindow.getUrl()))
                                || weakSniffWhiteList.contains(URLUtil.getDomain(currentWebWindow.getUrl())));
                        boolean showCenterToast = inSniffWhiteList || inWeakSniffWhiteList;
                        // Strong list only: center toast without extract tip. Weak list: both.
                        // Neither list: tip only, no center toast.
                        boolean showExtractTip = inWeakSniffWhiteList || !inSniffWhiteList;
                        // The current window is fetched through a synchronous message whose
                        // callback receives it. The popup is tried from inside that callback.
                        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) window -> {
                            PictureSniffManager.tryShowExtractPopup(supportHashcode, showCenterToast, showExtractTip, currentWebWindow, window);
                        });
                    }
                    // A non-zero value of this server config flag preloads the TTS library and
                    // voice once a supported page is accepted.
                    if (CmsUtil.getInt("cms_tts_preload_lib_and_voice_in_read_mode", 0) != 0) {
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_TTS_PRELOAD_LIB);
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_TTS_PRELOAD_VOICE);
                    }
                });
            }
        } else if (MessageIds.MSG_QUERY_READ_MODEL_SUPPORT == msgId) {
            if (msg == null) {
                return;
            }
            // Replies false unless the page is alive, has a URL, matches the stored support key
            // and still passes the support check. Messages without a ValueCallback get no reply.
            if (msg.obj instanceof ValueCallback) {
                WebWindow currentWebWindow = WebWindowFinder.getCurrentWebWindow(getWindowManager());
                if ((currentWebWindow == null) || (currentWebWindow.getWebView() == null) || (currentWebWindow.getWebView().getBrowserWebView() == null) ||
                        currentWebWindow.getWebView().getBrowserWebView().isDestroied() || TextUtils.isEmpty(currentWebWindow.getWebView().getBrowserWebView().getUrl())) {
                    ((ValueCallback<Boolean>) msg.obj).onReceiveValue(false);
                    return;
                }

                if (mCurrentSupportReadModelHashcode == (currentWebWindow.getWebView().getBrowserWebView().hashCode() + currentWebWindow.getWebView().getBrowserWebView().getUrl().hashCode())) {
                    if (ReadModelSupportChecker.isSupported(currentWebWindow)) {
                        ((ValueCallback<Boolean>) msg.obj).onReceiveValue(true);
                    } else {
                        ((ValueCallback<Boolean>) msg.obj).onReceiveValue(false);
                    }
                } else {
                    ((ValueCallback<Boolean>) msg.obj).onReceiveValue(false);
                }
            }
        } else if (MessageIds.MSG_OPEN_READ_MODEL == msgId) {
            if (msg.obj instanceof String) {
                mEnter = (String) msg.obj;
            }
            openWindowReadModel();
        } else if (msgId == MessageIds.MSG_WEB_CONTENT_TTS) {
            // The message is not used. TTS always runs for the current window with the "toolbox"
            // source.
            doWebContentTTS(msg);
        }
    }

    public static void exitReadModel(ReadModelController controller) {
        // Leaves read mode by popping the top window of the controller's window manager.
        controller.getWindowManager().popWindow(false);
    }

    @Override
    public void onNotification(int notificationId, Message msg) {
        if (NotificationIds.NOTIFY_PAGE_STARTED == notificationId) {
            // Before a read-mode page renders, the core custom font size is set to the size
            // captured at open. This is skipped until read mode has been opened once.
            if (msg != null && msg.obj instanceof String && ReaderWebViewHelper.isReadModelUrl((String) msg.obj) && mCurrentFontSize != 0) {
                FoxyManager.CoreSettings settings = FoxyManager.getInstance().getCoreSettings();
                if (settings != null) {
                    settings.setIntValue("UCCustomFontSize", mCurrentFontSize);
                }
            }
        } else if (NotificationIds.NOTIFY_WINDOW_PAGE_FINISHED == notificationId) {
            // Expects a list with the URL at index 0 and the web window at index 1, so the
            // background color can be set on that window.
            if (msg.obj instanceof List) {
                String url = (String) ((List) msg.obj).get(0);
                WebWindow webWindow = (WebWindow) ((List) msg.obj).get(1);
                if (ReaderWebViewHelper.isReadModelUrl(url)) {
                    recoveryLastBackgroundStatus(webWindow);
                }
            }
        } else if (NotificationIds.NOTIFY_PAGE_FINISHED == notificationId) {
            if (!(msg.obj instanceof String)) {
                return;
            }
            if (ReaderWebViewHelper.isReadModelUrl((String) msg.obj)) {
                // Only the URL is known here, so the null window makes
                // recoveryLastBackgroundStatus target the current window.
                recoveryLastBackgroundStatus(null);
            }
        }
    }

}
