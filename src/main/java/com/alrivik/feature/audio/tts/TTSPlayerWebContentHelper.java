/*
 * Starts text-to-speech for the page in the current window. doTTSForCurWindow picks a
 * WebViewWrapper by window type and feature switch. A WebWindow in novel mode hands reading to the
 * page through doTTSInNovelMode. Any other page goes through doTTSInCommonWeb, which chains
 * JavaScript calls to get readability data, or the page's plain text when that is empty.
 * parseTextAndDoTTS then turns that text into a title bean plus one AudioPlayBean per paragraph
 * and sends START_TTS_PLAY. Successes and failures are recorded through TTSPlayerStatHelper with a
 * code per path, and openHistoryClickTime acts as a separate one-shot flag.
 */
package com.alrivik.feature.audio.tts;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.compass.window.CompassWindow;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.readmodel.model.ReadabilityDataModel;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebWindowActionInterceptor;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import cms.PelreTo;
import message.MessageIds;
import message.EventDispatcher;
import collectionutil.CollectionUtils;

public class TTSPlayerWebContentHelper {

    private static final String TAG = "TTS.WebContent";

    /**
     * Fallback script used when readability data is empty. The try/catch keeps a page without
     * UCReadabilityContext from raising a script error. An empty or "null" result is treated as
     * failure at 104.
     */
    public static final String GET_ALL_TEXT_JS = "try {UCReadabilityContext.getAllText({returnAsArray: true, removeDuplicates:true })} catch(e) {}";

    /**
     * Only three window types yield a web view: a WebWindow always, a BaseSearchWebWindow only
     * when its PelreTo switch is on (default false), and a CompassWindow when its switch is on
     * (default true) and it has a web view. Any other type, including a null aw, leaves wvw null,
     * which shows a toast and records stat "-1" with the window class name or "window null".
     */
    public static void doTTSForCurWindow(AbsWindow aw, final String entry) {
        final WebViewWrapper wvw;
        if (aw instanceof WebWindow) {
            wvw = ((WebWindow) aw).getWebView();
        } else if (aw instanceof BaseSearchWebWindow) {
            if (PelreTo.getBoolean("cms_tts_web_search_window_enable", false)) {
                wvw = ((BaseSearchWebWindow) aw).getWebViewWrapper();
            } else {
                wvw = null;
            }
        } else if (aw instanceof CompassWindow) {
            if (PelreTo.getBoolean("cms_tts_web_compass_window_enable", true)) {
                CompassWebView webView = ((CompassWindow) aw).getWebView();
                if (webView != null) {
                    wvw = webView.getWebViewWrapper();
                } else {
                    wvw = null;
                }
            } else {
                wvw = null;
            }
        } else {
            wvw = null;
        }
        if (wvw == null) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_tts_un_support, Toast.LENGTH_SHORT);
            TTSPlayerStatHelper.statTTSWebPlay("", "-1", aw == null ? "window null" : aw.getClass().getName(), 0, 0);
            ULog.i(TAG, "doWebContentTTS currentWindow is not WebWindow");
            return;
        }

        // A WebWindow in novel mode hands reading to the page; any other page is read from its
        // extracted content.
        if (aw instanceof WebWindow && ((WebWindow) aw).getSwitcher().novelMode) {
            doTTSInNovelMode(((WebWindow) aw).getWebView());
        } else {
            // aw cannot be null here, because a non-null wvw is only reached through one of the
            // instanceof branches.
            doTTSInCommonWeb(wvw, aw.getID(), entry);
        }

    }

    public static void doTTSForCurWindow(WindowManager2 wm, final String entry) {
        // A null manager shows the toast and logs, but records no stat, unlike the null-wvw path
        // below.
        if (wm == null) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_tts_un_support, Toast.LENGTH_SHORT);
            ULog.i(TAG, "doWebContentTTS currentWindow is not WebWindow");
            return;
        }

        // A null current window is handled by the overload, where every instanceof test fails and
        // the stat reads "window null".
        doTTSForCurWindow(wm.getCurrentWindow(), entry);
    }

    public static void doTTSInCommonWeb(final WebViewWrapper wvw, final int windowId, final String entry) {
        // URL, title and start time are captured before any script runs, so the stats and beans
        // use the values from the moment of the request.
        final String url = wvw.getUrl();
        final String title = wvw.getTitle();
        final long startTime = System.currentTimeMillis();
        // The steps are nested in callbacks so that readabilityData is only read after
        // re-extraction has returned. The re-extract result itself is ignored.
        wvw.evaluateJavascript("try {UCReadabilityContext.reExtractReadabilityData()} catch(e) {}", reExtractData -> {
            String getReadabilityJs = "try {UCReadabilityContext.readabilityData()} catch(e) {}";
            wvw.evaluateJavascript(getReadabilityJs, data -> {
                        // An empty string or the literal text "null" means no readability data, so
                        // the page's full text is fetched instead. The stat code passed on marks
                        // the source: "1" for readability data, "2" for the full-text fallback.
                        if (TextUtils.isEmpty(data) ||
                                "null".equals(data)) {
                            ULog.i(TAG, "doWebContentTTS get content data null");
                            wvw.evaluateJavascript(GET_ALL_TEXT_JS, txt -> {
                                if (TextUtils.isEmpty(txt) || "null".equals(txt)) {
                                    ULog.i(TAG, "doWebContentTTS get all text data null");
                                    ToastManager.getInstance().showToast(R.string.text_toolbox_tts_get_content_fail, Toast.LENGTH_SHORT);
                                    TTSPlayerStatHelper.statTTSWebPlay(url, "-2", "get common text fail", 0, System.currentTimeMillis() - startTime);
                                } else {
                                    ULog.i(TAG, "doWebContentTTS get all text done");
                                    // Parsing and building beans runs on a ThreadManager worker
                                    // instead of in the script callback.
                                    ThreadManager.execute(() -> parseTextAndDoTTS(entry, windowId, url, title, txt, "2", startTime));
                                }
                            });
                        } else {
                            ThreadManager.execute(() -> parseTextAndDoTTS(entry, windowId, url, title, data, "1", startTime));
                        }
                    }
            );
        });
    }

    /**
     * Builds the "onWebPageTTSClick" action script with empty params and ignores its result. Stat
     * "0" is recorded with zero counts and time. A null wvw only logs.
     */
    public static void doTTSInNovelMode(final WebViewWrapper wvw) {
        if (wvw != null) {
            String params = "";
            String js = WebWindowActionInterceptor.buildActionJs("onWebPageTTSClick", params);
            wvw.evaluateJavascript(js, value -> {
            });
            TTSPlayerStatHelper.statTTSWebPlay(wvw.getUrl(), "0", null, 0, 0);
        }
        ULog.i(TAG, "doWebContentTTS novel");
    }

    /**
     * Runs on a worker thread. Any exception, for example malformed JSON or a null paragraph
     * array, is logged, shows the get-content-fail toast and records stat code "-3".
     */
    private static void parseTextAndDoTTS(String entry, int windowId, String webUrl, String title, String text, String statCode, long startTime) {
        // Collects every value of every JSONObject item in the decoded array, in array order.
        // Items that are not JSONObjects are skipped.
        ArrayList<String> paragraphList = new ArrayList<>();
        try {
            // remove first ’"‘
            if (text.startsWith("\"")) {
                // Example: the raw text "{\"p\":\"x\"}" loses its outer quotes here and its
                // backslashes below, leaving {"p":"x"} for the JSON parser.
                text = text.substring(1);
            }
            // remove last ’"‘
            if (text.endsWith("\"") && text.length() > 1) {
                // The length check keeps a single remaining quote character from being cut to an
                // empty string.
                text = text.substring(0, text.length() - 1);
            }
            // remove all '\'
            text = text.replace("\\", "");

            // parse content data model
            ReadabilityDataModel model = JSON.parseObject(text, ReadabilityDataModel.class);
            // The paragraph array is stored URL-encoded inside the model and is decoded before
            // being parsed as a JSON array. A null model or null result throws and lands in the
            // catch block with stat "-3".
            String paragraphArray = URLUtil.decode(model.getParagraphArray());
            JSONArray array = JSON.parseArray(paragraphArray);
            if (!CollectionUtils.isEmpty(array)) {
                for (Object arrayItem : array) {
                    if (arrayItem instanceof JSONObject) {
                        JSONObject paragraphObj = (JSONObject) arrayItem;
                        Collection<Object> values = paragraphObj.values();
                        for (Object value : values) {
                            // Each value's toString becomes one paragraph. A null value would
                            // throw and also end in the catch block.
                            paragraphList.add(value.toString());
                        }
                    }
                }
            }

            String debugMessage = paragraphList.toString();

            // Reports the same "-3" code as the exception path, but with the message "get
            // paragraphList fail", so the two cases can be told apart.
            if (CollectionUtils.isEmpty(paragraphList)) {
                ToastManager.getInstance().showToast(R.string.text_toolbox_tts_get_content_fail, Toast.LENGTH_SHORT);
                TTSPlayerStatHelper.statTTSWebPlay(webUrl, "-3", "get paragraphList fail", 0, System.currentTimeMillis() - startTime);
                return;
            }

            // A single stat map instance is shared by every bean. A missing entry is recorded as
            // "other".
            HashMap<String, String> stat = new HashMap<>();
            stat.put("entry", TextUtils.isEmpty(entry) ? "other" : entry);
            List<AudioPlayBean> ttsArgs = new ArrayList<>();
            // The first bean carries the page title as both title and subtitle, so playback opens
            // with the title. Paragraph beans keep the title and put the paragraph text in the
            // subtitle.
            AudioPlayBean titleBean = new AudioPlayBean();
            titleBean.setType(2);
            titleBean.setTitle(title);
            titleBean.setSubTitle(title);
            titleBean.setUrl(webUrl);
            titleBean.setStatData(stat);
            ttsArgs.add(titleBean);
            for (String paragraph : paragraphList) {
                // Empty paragraphs get no bean, so the stat count at 204 can exceed the number of
                // paragraph beans. Example: ["A","","B"] gives three beans (title, A, B), while
                // the reported count is 3 paragraphs.
                if (!TextUtils.isEmpty(paragraph)) {
                    AudioPlayBean playBean = new AudioPlayBean();
                    playBean.setType(2);
                    playBean.setTitle(title);
                    playBean.setSubTitle(paragraph);
                    playBean.setUrl(webUrl);
                    playBean.setStatData(stat);
                    ttsArgs.add(playBean);
                }
            }
            AudioPlayerParams playerParams = new AudioPlayerParams();
            playerParams.callbackUrl = webUrl;
            // Ties playback to the originating window and URL, and marks it as started by the
            // user.
            playerParams.windowId = windowId;
            playerParams.isManual = true;
            playerParams.readerType = 2;
            playerParams.playerMode = 2;
            // The receiver of START_TTS_PLAY gets a two-element array: the bean list first, then
            // the player params.
            EventDispatcher.getInstance().sendMessage(MessageIds.START_TTS_PLAY,
                    0, 0,
                    new Object[]{ttsArgs, playerParams});
            TTSPlayerStatHelper.statTTSWebPlay(webUrl, statCode, null, paragraphList.size(), System.currentTimeMillis() - startTime);
        } catch (Exception e) {
            ULog.i(TAG, "doWebContentTTS exception:", e);
            ToastManager.getInstance().showToast(R.string.text_toolbox_tts_get_content_fail, Toast.LENGTH_SHORT);
            TTSPlayerStatHelper.statTTSWebPlay(webUrl, "-3", "parse content exception", 0, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Only compared against zero, so the timestamp value itself matters only as "set since last
     * check".
     */
    private static long openHistoryClickTime = 0;

    public static void onOpenHistoryClick() {
        openHistoryClickTime = System.currentTimeMillis();
    }

    /**
     * One-shot check that reads and clears the flag. Example: onOpenHistoryClick then needHandle
     * returns true, and a second needHandle returns false.
     */
    public static boolean needHandle() {
        boolean res = openHistoryClickTime > 0;
        openHistoryClickTime = 0;
        return res;
    }

}
