/*
 * Bundles what is needed to open one web window: page and link details, state flags, window
 * options, configuration objects and free-form key/value maps. The SOURCE_, LOAD_, OPEN_ and type
 * constants are integer ids handed out by a private counter while the class initializes. The
 * counter runs first through the field initializers in declaration order, then through the static
 * block in its own order, and a few names are set equal to others. sourceType carries one of these
 * ids, and toJsonInfo turns it into a from label plus, for the novel audio sources, extra options.
 * The private maps start as null and are created on the first accepted put.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;

import com.uc.compass.base.CommonUtil;
import com.alrivik.feature.webwindow.webview.WebPageDelegate;
import com.alrivik.feature.webwindow.webview.WebViewSwitcher;
import com.alrivik.feature.webwindow.webview.WebWindowActionInterceptor;

import app.brilavio.NovelPageTarget;
import ai.search.SearchImgHolder;
import share.ShareConfig2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebWindowParams {
    /**
     * Counter behind every id constant. nextConstId() returns its value and then increments it, so
     * ids come out 1, 2, 3 in the order the initializers run. Its declaration has to stay above
     * the first constant: Java runs static initializers in textual order, so if it sat below them
     * the earlier constants would count from 0 and the counter would then be reset to 1, handing
     * out duplicate ids.
     */
    private static int nextConstId = 1;

    /**
     * Ids in this run follow declaration order: SOURCE_DEFAULT_0 is 1, SOURCE_BOOKMARK 4,
     * SOURCE_URL_HISTORY 16, SOURCE_SEARCH 30 and SOURCE_QRCODE 42. Inserting, removing or moving
     * a declaration here renumbers every later constant, including all those set in the static
     * block. None of them is a compile-time constant, so they cannot be switch case labels; code
     * compares them with ==, as toJsonInfo does.
     */
    public static final int SOURCE_DEFAULT_0 = nextConstId();
    public static final int SOURCE_DEFAULT_1 = nextConstId();
    public static final int SOURCE_DEFAULT_2 = nextConstId();
    public static final int SOURCE_BOOKMARK = nextConstId();
    public static final int SOURCE_HISTORY = nextConstId();
    public static final int SOURCE_OTHER_1 = nextConstId();
    public static final int SOURCE_OTHER_2 = nextConstId();
    public static final int SOURCE_OTHER_3 = nextConstId();
    public static final int SOURCE_OTHER_4 = nextConstId();
    public static final int SOURCE_OTHER_5 = nextConstId();
    public static final int SOURCE_OTHER_6 = nextConstId();
    public static final int SOURCE_OTHER_7 = nextConstId();
    public static final int SOURCE_OTHER_8 = nextConstId();
    public static final int SOURCE_OTHER_9 = nextConstId();
    public static final int SOURCE_OTHER_10 = nextConstId();
    //地址栏历史访问
    public static final int SOURCE_URL_HISTORY = nextConstId();
    public static final int SOURCE_URL = nextConstId();
    public static final int SOURCE_URL_2 = nextConstId();
    public static final int SOURCE_URL_3 = nextConstId();
    public static final int SOURCE_OTHER_11 = nextConstId();
    public static final int SOURCE_OTHER_12 = nextConstId();
    public static final int SOURCE_OTHER_13 = nextConstId();
    public static final int SOURCE_OTHER_14 = nextConstId();
    public static final int SOURCE_OTHER_15 = nextConstId();
    public static final int SOURCE_OTHER_16 = nextConstId();
    public static final int SOURCE_BOOKSHELF = nextConstId();
    public static final int SOURCE_OTHER_17 = nextConstId();
    public static final int SOURCE_OTHER_18 = nextConstId();
    public static final int SOURCE_OTHER_19 = nextConstId();
    public static final int SOURCE_SEARCH = nextConstId();
    public static final int SOURCE_OTHER_20 = nextConstId();
    public static final int SOURCE_NAVI = nextConstId();
    public static final int SOURCE_OTHER_21 = nextConstId();
    public static final int SOURCE_OTHER_22 = nextConstId();
    // 书城历史记录页
    public static final int SOURCE_HISTORY_NOVEL = nextConstId();
    // 书城书城历史
    public static final int SOURCE_BOOKSTORE_HISTORY = nextConstId();
    // 书架历史
    public static final int SOURCE_BOOKSHELF_HISTORY = nextConstId();
    // 个人中心
    public static final int SOURCE_USER_CENTER = nextConstId();
    public static final int SOURCE_OTHER_23 = nextConstId();
    public static final int SOURCE_OTHER_24 = nextConstId();
    public static final int SOURCE_OTHER_25 = nextConstId();
    public static final int SOURCE_QRCODE = nextConstId();

    /**
     * Blank finals whose values come from the static block, after the 42 of SOURCE_QRCODE. 43 and
     * 44 are skipped there, so SOURCE_DEFAULT_X is 45, SOURCE_DEFAULT_Y 48 and SOURCE_DEFAULT_Z
     * 49.
     */
    public static final int SOURCE_DEFAULT_X;
    public static final int SOURCE_DEFAULT_Y;
    public static final int SOURCE_DEFAULT_Z;

    /**
     * Set to 50, 52 and 53 in the static block. toJsonInfo labels each novel_reader and gives each
     * its own audioOptions action.
     */
    public static final int SOURCE_NOVEL_AUDIO_START;
    public static final int SOURCE_NOVEL_BACK_TO_ORIGIN;
    public static final int SOURCE_NOVEL_PLAYLIST;

    /**
     * Take 54 to 57, one after another.
     */
    public static final int SOURCE_DEFAULT_D1;
    public static final int SOURCE_DEFAULT_E1;
    public static final int SOURCE_DEFAULT_F1;
    public static final int SOURCE_DEFAULT_G1;

    /**
     * Search sources; assigned last in the static block, so they take ids after every constant
     * above and change none of them.
     */
    public static final int SOURCE_SEARCH_INPUT;
    public static final int SOURCE_SEARCH_SUGGESTION;
    public static final int SOURCE_SEARCH_RESULT;
    public static final int SOURCE_SEARCH_HOT_WORD;
    public static final int SOURCE_SEARCH_VOICE;
    public static final int SOURCE_SEARCH_IMAGE;
    public static final int SOURCE_SEARCH_ASSOCIATION;
    public static final int SOURCE_SEARCH_SHORTCUT;

    /**
     * Further sources and load/open kinds the callers use; assigned after every id above, each a
     * fresh id, except the synonyms assigned from another constant (the comment there says why).
     */
    public static final int SOURCE_NORMAL;
    public static final int SOURCE_DEFAULT;
    public static final int SOURCE_PUSH;
    public static final int SOURCE_DOODLE;
    public static final int SOURCE_AIRSHIP;
    public static final int SOURCE_CRASH_RECOVERY;
    public static final int SOURCE_RECOVERY;
    public static final int SOURCE_RECENT;
    public static final int SOURCE_CLOUD_DEFAULT;
    public static final int SOURCE_NOVEL_COMMUNITY;
    public static final int SOURCE_THIRD_VIEW;
    public static final int SOURCE_THIRD_SEARCH;
    public static final int SOURCE_SEARCH_DEFAULT;
    public static final int SOURCE_SEARCH_RECOMMEND;
    public static final int SOURCE_SEARCH_EVO_VOICE;
    public static final int SOURCE_SEARCH_FREE_COPY;
    public static final int SOURCE_SEARCH_VERTICAL;
    public static final int SOURCE_SEARCH_INSIDE_IMAGE;
    public static final int SOURCE_SEARCH_OUTSIDE_IMAGE;
    public static final int SOURCE_SEARCH_HISTORY;
    public static final int SOURCE_SEARCH_PAGE;
    public static final int SOURCE_URL_1;
    public static final int SOURCE_URL_PASTE;
    public static final int SOURCE_URL_COPY;
    public static final int SOURCE_URL_PUSH;
    public static final int SOURCE_NO_URL;
    public static final int SOURCE_XIAOYA;
    public static final int SOURCE_SHORTCUT;
    public static final int SOURCE_MENU;
    public static final int SOURCE_INDUCTION;
    public static final int SOURCE_INPUT;
    public static final int SOURCE_INPUT_HISTORY;
    public static final int SOURCE_DATA_PAGE;
    public static final int SOURCE_FOCUS_CHANNEL;
    public static final int SOURCE_NEW_STACK;
    public static final int SOURCE_FREE_COPY;
    public static final int SOURCE_LONG_PRESS_READ;
    public static final int SOURCE_LONG_PRESS_SEARCH;
    public static final int SOURCE_PC_ASSET_EXPORT;
    public static final int SOURCE_PULL_DOWN;
    public static final int SOURCE_TEXT_SELECTION;
    public static final int SOURCE_TTS_CONTENT;
    public static final int SOURCE_TTS_PLAYLIST;
    public static final int SOURCE_VOICE;
    public static final int SOURCE_TYPE_AI_SEARCH;
    public static final int SOURCE_TYPE_COMPASS;
    public static final int SOURCE_TYPE_EPISODE;
    /**
     * Declared here but assigned after WINDOW_TYPE in the static block, so its id follows
     * WINDOW_TYPE, not SOURCE_TYPE_EPISODE. The static block's order, not this list, fixes each
     * number.
     */
    public static final int SOURCE_TYPE_TEXT;
    public static final int SOURCE_TYPE_FILE_PICKER;
    public static final int SOURCE_TYPE_PICTURE_SEARCH;
    public static final int SOURCE_TYPE_WORD_SEARCH;
    public static final int SNIFFER_SOURCE;
    public static final int SUGGESTION_SOURCE_TYPE;
    public static final int IGNORED_SOURCE_TYPE;
    public static final int EXCLUDED_SOURCE_TYPE;
    public static final int SOURCE_WEB_PAGE;
    public static final int SPECIAL_LOAD_SOURCE_1;
    public static final int SPECIAL_LOAD_SOURCE_2;
    public static final int SPECIAL_LOAD_SOURCE_3;
    public static final int SPECIAL_LOAD_SOURCE_4;
    public static final int LOAD_FROM_CRASH_RECOVERY;
    public static final int LOAD_FROM_PRE_RENDER;
    public static final int DEFAULT_OPEN_TYPE;
    public static final int OPEN_TYPE_LINK;
    public static final int OPEN_FROM_DOODLE;
    public static final int OPEN_FROM_SEARCH;
    public static final int WINDOW_TYPE;
    public static final int SOURCE_TYPE_DEFAULT;
    public static final int SOURCE_TYPE_NORMAL;
    public static final int SOURCE_TYPE_PUSH;
    public static final int SOURCE_TYPE_DOODLE;
    public static final int SOURCE_BIZ_MONITOR;
    public static final int SOURCE_TYPE_H5;
    public static final int SOURCE_TYPE_PIC_SEARCH;
    public static final int SOURCE_TYPE_SEARCH;
    public static final int SOURCE_TYPE_SEARCH_INPUT;
    public static final int SOURCE_TYPE_SEARCH_RESULT;
    public static final int SOURCE_TYPE_SEARCH_PAGE;

    static {
        // some ids are consumed without being exposed as constants
        nextConstId();
        // Every numbered line from here through SOURCE_TYPE_TEXT calls the counter exactly once.
        // The bare calls still use up numbers, so 43, 44, 46, 47, 51 and 58 belong to no constant.
        nextConstId();
        SOURCE_DEFAULT_X = nextConstId();
        nextConstId();
        nextConstId();
        SOURCE_DEFAULT_Y = nextConstId();
        SOURCE_DEFAULT_Z = nextConstId();
        SOURCE_NOVEL_AUDIO_START = nextConstId();
        nextConstId();
        SOURCE_NOVEL_BACK_TO_ORIGIN = nextConstId();
        SOURCE_NOVEL_PLAYLIST = nextConstId();
        SOURCE_DEFAULT_D1 = nextConstId();
        SOURCE_DEFAULT_E1 = nextConstId();
        SOURCE_DEFAULT_F1 = nextConstId();
        SOURCE_DEFAULT_G1 = nextConstId();
        nextConstId();
        // The counter stands at 59 here, so the eight search sources take 59 to 66.
        SOURCE_SEARCH_INPUT = nextConstId();
        SOURCE_SEARCH_SUGGESTION = nextConstId();
        SOURCE_SEARCH_RESULT = nextConstId();
        SOURCE_SEARCH_HOT_WORD = nextConstId();
        SOURCE_SEARCH_VOICE = nextConstId();
        SOURCE_SEARCH_IMAGE = nextConstId();
        SOURCE_SEARCH_ASSOCIATION = nextConstId();
        SOURCE_SEARCH_SHORTCUT = nextConstId();
        // Continues without gaps from 67. SOURCE_DOODLE, for example, is 70 and SOURCE_SEARCH_PAGE
        // 87.
        SOURCE_NORMAL = nextConstId();
        SOURCE_DEFAULT = nextConstId();
        SOURCE_PUSH = nextConstId();
        SOURCE_DOODLE = nextConstId();
        SOURCE_AIRSHIP = nextConstId();
        SOURCE_CRASH_RECOVERY = nextConstId();
        SOURCE_RECOVERY = nextConstId();
        SOURCE_RECENT = nextConstId();
        SOURCE_CLOUD_DEFAULT = nextConstId();
        SOURCE_NOVEL_COMMUNITY = nextConstId();
        SOURCE_THIRD_VIEW = nextConstId();
        SOURCE_THIRD_SEARCH = nextConstId();
        SOURCE_SEARCH_DEFAULT = nextConstId();
        SOURCE_SEARCH_RECOMMEND = nextConstId();
        SOURCE_SEARCH_EVO_VOICE = nextConstId();
        SOURCE_SEARCH_FREE_COPY = nextConstId();
        SOURCE_SEARCH_VERTICAL = nextConstId();
        SOURCE_SEARCH_INSIDE_IMAGE = nextConstId();
        SOURCE_SEARCH_OUTSIDE_IMAGE = nextConstId();
        SOURCE_SEARCH_HISTORY = nextConstId();
        SOURCE_SEARCH_PAGE = nextConstId();
        SOURCE_URL_1 = nextConstId();
        SOURCE_URL_PASTE = nextConstId();
        SOURCE_URL_COPY = nextConstId();
        SOURCE_URL_PUSH = nextConstId();
        SOURCE_NO_URL = nextConstId();
        SOURCE_XIAOYA = nextConstId();
        SOURCE_SHORTCUT = nextConstId();
        SOURCE_MENU = nextConstId();
        SOURCE_INDUCTION = nextConstId();
        SOURCE_INPUT = nextConstId();
        SOURCE_INPUT_HISTORY = nextConstId();
        SOURCE_DATA_PAGE = nextConstId();
        SOURCE_FOCUS_CHANNEL = nextConstId();
        SOURCE_NEW_STACK = nextConstId();
        SOURCE_FREE_COPY = nextConstId();
        SOURCE_LONG_PRESS_READ = nextConstId();
        SOURCE_LONG_PRESS_SEARCH = nextConstId();
        SOURCE_PC_ASSET_EXPORT = nextConstId();
        SOURCE_PULL_DOWN = nextConstId();
        SOURCE_TEXT_SELECTION = nextConstId();
        SOURCE_TTS_CONTENT = nextConstId();
        SOURCE_TTS_PLAYLIST = nextConstId();
        SOURCE_VOICE = nextConstId();
        SOURCE_TYPE_AI_SEARCH = nextConstId();
        SOURCE_TYPE_COMPASS = nextConstId();
        // SOURCE_TYPE_EPISODE is 113, and SOURCE_TYPE_FILE_PICKER directly after it is 114,
        // because SOURCE_TYPE_TEXT is not taken in between.
        SOURCE_TYPE_EPISODE = nextConstId();
        SOURCE_TYPE_FILE_PICKER = nextConstId();
        SOURCE_TYPE_PICTURE_SEARCH = nextConstId();
        SOURCE_TYPE_WORD_SEARCH = nextConstId();
        SNIFFER_SOURCE = nextConstId();
        SUGGESTION_SOURCE_TYPE = nextConstId();
        IGNORED_SOURCE_TYPE = nextConstId();
        EXCLUDED_SOURCE_TYPE = nextConstId();
        SOURCE_WEB_PAGE = nextConstId();
        SPECIAL_LOAD_SOURCE_1 = nextConstId();
        SPECIAL_LOAD_SOURCE_2 = nextConstId();
        SPECIAL_LOAD_SOURCE_3 = nextConstId();
        SPECIAL_LOAD_SOURCE_4 = nextConstId();
        LOAD_FROM_CRASH_RECOVERY = nextConstId();
        LOAD_FROM_PRE_RENDER = nextConstId();
        DEFAULT_OPEN_TYPE = nextConstId();
        OPEN_TYPE_LINK = nextConstId();
        OPEN_FROM_DOODLE = nextConstId();
        OPEN_FROM_SEARCH = nextConstId();
        WINDOW_TYPE = nextConstId();
        // The last id taken: WINDOW_TYPE is 132, so SOURCE_TYPE_TEXT is 133. The assignments below
        // take no new ids; each name shares the id of the constant it copies. For example
        // SOURCE_TYPE_DOODLE, SOURCE_BIZ_MONITOR and SOURCE_TYPE_H5 all equal SOURCE_DOODLE (70),
        // so no comparison can tell those names apart.
        SOURCE_TYPE_TEXT = nextConstId();
        // both mark a window opened with the default source
        SOURCE_TYPE_DEFAULT = SOURCE_DEFAULT;
        // both mark a normal open
        SOURCE_TYPE_NORMAL = SOURCE_NORMAL;
        // both mark a window opened from a push
        SOURCE_TYPE_PUSH = SOURCE_PUSH;
        // both mark the doodle H5 page
        SOURCE_TYPE_DOODLE = SOURCE_DOODLE;
        // the ad trackers' H5 page: MiaozhenDoodleTracker is the same code as MiaozhenDoodleHelper
        SOURCE_BIZ_MONITOR = SOURCE_DOODLE;
        // the same H5 page opened by the parallel reporters (HomeDoodleReporter/HomeToolbarReporter)
        SOURCE_TYPE_H5 = SOURCE_DOODLE;
        // both mark an image search
        SOURCE_TYPE_PIC_SEARCH = SOURCE_TYPE_PICTURE_SEARCH;
        // same search source
        SOURCE_TYPE_SEARCH = SOURCE_SEARCH;
        // same search input source
        SOURCE_TYPE_SEARCH_INPUT = SOURCE_SEARCH_INPUT;
        // same search result source
        SOURCE_TYPE_SEARCH_RESULT = SOURCE_SEARCH_RESULT;
        // same search page source
        SOURCE_TYPE_SEARCH_PAGE = SOURCE_SEARCH_PAGE;
    }

    // Basic info 基本信息
    public String title = null;                    // 标题
    public String url = null;                     // 地址
    public String referer = null;                 // 前一个页面
    public String referrer = null;                // 上一个页面
    public String channel = null;
    public String bookId = null;
    public String chapterId;
    public boolean isLocked = false;
    public String sourceUrl;
    public String sourceTitle;
    public boolean isFromExternal;
    public int windowType = -1;                   // 窗口类型
    public String pageTag;
    public String subtitle = "";                  // 子标题
    public String description = "";               // 描述
    public boolean isHidden = false;
    public String iconUrl = "";                   // 图标地址
    public String coverUrl = "";                  // cover图地址
    public String postData = null;                // PostData

    // Link information 链接关联信息
    public String tabId = null;                   // 所属 tab ID
    public String groupId = null;                 // 所属小分组的 ID
    /**
     * Kept as text; String.valueOf(-1) gives "-1".
     */
    public String requestCode = String.valueOf(-1);
    /**
     * No method of this class reads this field or the int and String fields after it. toJsonInfo
     * fills its loadFromWhere key from sourceType instead.
     */
    public int loadFromWhere;
    public int source;                            // 打开来源 (SOURCE_ ids)
    public int openType;
    public int openFrom;
    public String pushData;
    public boolean fromPush;                      // 由推送打开
    public String pushMsg;
    public boolean backToCallerActivity;          // 关闭后回到调起方
    public boolean isEnableCompassApp;
    public boolean isTransparent2;
    public boolean isFullscreen2Flag;
    public int isFullscreen2;                     // 1 = 全屏

    // Basic state 基本状态
    public boolean isCloseable = true;            // 是否可关闭
    public boolean isNavigable = true;            // 是否允许前进后退
    public boolean isFullscreen = false;          // 是否全屏
    public boolean isTransparent = false;         // 是否透明
    public boolean isPrivate = false;             // 是否隐私模式
    /**
     * Defaults to SOURCE_DEFAULT_1 (id 2), which matches none of toJsonInfo's checks. An untouched
     * object therefore reports from = unknown and loadFromWhere = 2.
     */
    public int sourceType = SOURCE_DEFAULT_1;     // 来源
    public boolean isLoading = false;             // 是否正在加载页面
    public int progressStyle = 0;                 // 页面加载进度条样式
    public boolean showToolbar = true;            // 工具栏是否显示

    // Engine state 引擎状态
    public boolean isInitialized = false;         // 是否已初始化
    public boolean isDirty = false;               // 数据是否脏
    public boolean isFromNotification = false;
    public boolean isReloading = false;
    public String webTitleHint = "";

    /**
     * No method here creates or reads these objects, so they stay null unless a caller assigns
     * them.
     */
    public WebViewSwitcher webViewConfig;
    public WebPageDelegate webViewClientConfig;
    public WebWindowActionInterceptor actionInterceptor;
    public SearchImgHolder statusConfig;

    public ShareConfig2 shareConfig;

    public boolean isSecure = false;

    /**
     * Window
     */
    public boolean isMultiWindow = false;
    public boolean isBackgroundAllowed = false;
    public boolean showInForeground = false;      // 打开后置于前台 (TTS open-window mode 1)
    public boolean openInBackground = false;      // 在后台打开 (TTS open-window mode 2)
    public boolean openInNewWindow = false;       // 在新窗口打开 (set by the AI search / agreement links)
    public boolean isPinned = false;
    public boolean isRestored = false;
    public boolean isEnabled = true;
    public boolean isAnimated = true;
    public boolean isSilent = false;
    public boolean isPreloaded = false;

    /**
     * 标记该链接是否是外链
     */
    public boolean isExternalLink = false;
    /**
     * Null until the first addExtraParam call or a direct assignment, so readers must check for
     * null. It is separate from params and is not written by toJsonInfo, whose local variable of
     * the same name hides this field.
     */
    public Map<String, String> extraParams;

    // Set by the deeplink and JS search openers
    public boolean recordHistory;                 // 打开时记录当前页历史
    public boolean fromDeepLink;                  // 由 deeplink 打开
    public int windowMode;
    public Map<String, String> bizParams;
    public int loadMode;
    public String searchEngine;

    /**
     * Created on the first accepted write through putParam, putStringParam or putAllStringParams.
     * Until then the getters return null, not an empty map.
     */
    private HashMap<String, Object> params = null;
    private HashMap<String, String> stringParams = null;
    /**
     * These two maps are never created here; they hold whatever reference the setters were given,
     * or null.
     */
    private HashMap<String, String> coreBizInfo = null;
    private HashMap<String, String> extraInfo = null;
    /**
     * Only stored by setBizCallback and returned by getBizCallback; nothing in this class calls
     * it.
     */
    private NovelPageTarget bizCallback = null;

    /**
     * Nothing to set up. Every value is a public field with its default, or a map created on first
     * write.
     */
    public WebWindowParams() {
    }

    private static int nextConstId() {
        return nextConstId++;
    }

    /**
     * Unlike putParam, the key is not checked, so null and empty keys are stored (HashMap accepts
     * a null key). A repeated key replaces the earlier value.
     */
    public void addExtraParam(String key, String value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
    }

    /**
     * 获取 Params 中保存的对象
     *
     * @param key 键值
     * @return Params保存的对象值
     */
    public Object getParam(String key) {
        // TextUtils.isEmpty is true for null as well as "", so both return null without a lookup.
        // A key stored with a null value also returns null, the same as a missing one.
        if (params == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return params.get(key);
    }

    /**
     * 提供强类型参数
     *
     * @param key          键值
     * @param defaultValue 默认值
     * @param type         所需类型
     * @return 获取的值
     */
    public <T> T getTypedParam(String key, T defaultValue, Class<T> type) {
        // An empty key or missing map returns defaultValue, the same as a missing entry.
        if (params == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // Past the guard, the lookup and type handling are left to CommonUtil.valueFromMap, with
        // the same map, key, default and class.
        return CommonUtil.valueFromMap(params, key, defaultValue, type);
    }

    public HashMap<String, Object> getParams() {
        // Returns the live map, not a copy, so a caller's changes alter this object. It is null
        // until the first putParam with a non-empty key.
        return params;
    }

    public HashMap<String, String> getStringParams() {
        // Also the live map. It is null until the first string put, and putAllStringParams(null)
        // sets it back to null.
        return stringParams;
    }

    /**
     * Builds a small JSON description of where the window came from. Each recognised sourceType
     * sets the from label, otherwise it stays unknown; the three novel audio sources also add
     * extra_params.audioOptions. Example: sourceType = SOURCE_NOVEL_PLAYLIST (53) gives
     * extra_params.audioOptions = {action: show-playlist, autoplay: true, from: player-list}, from
     * = novel_reader and loadFromWhere = 53.
     */
    public JSONObject toJsonInfo() {
        JSONObject j = new JSONObject();
        String from = "unknown";
        // The checks are plain ifs followed by one else-if chain. Every id compared is distinct,
        // so at most one branch matches and their order cannot change the label.
        if (sourceType == SOURCE_BOOKSHELF) {
            from = "bookshelf";
        }
        if (sourceType == SOURCE_BOOKMARK) {
            from = "bookmark";
        }
        if (sourceType == SOURCE_HISTORY) {
            from = "history";
        }
        if (sourceType == SOURCE_HISTORY_NOVEL) {
            from = "history_novel";
        }
        if (sourceType == SOURCE_BOOKSTORE_HISTORY) {
            from = "bookstore_his";
        }
        if (sourceType == SOURCE_BOOKSHELF_HISTORY) {
            from = "bookshelf_his";
        }
        if (sourceType == SOURCE_USER_CENTER) {
            from = "user_center";
        }
        if (sourceType == SOURCE_NAVI) {
            from = "navi";
        }
        // Three URL sources, ids 17, 18 and 19, share the label url.
        if (sourceType == SOURCE_URL || sourceType == SOURCE_URL_2 || sourceType == SOURCE_URL_3) {
            from = "url";
        }

        if (sourceType == SOURCE_URL_HISTORY) {
            from = "url_history";
        } else if (sourceType == SOURCE_NOVEL_AUDIO_START) {
            // If building the options fails, extra_params is left out, but from is still set to
            // novel_reader after the catch.
            try {
                JSONObject audioOptions = new JSONObject();
                audioOptions.put("action", "audio-start");
                audioOptions.put("from", "smart-panel");
                // This local hides the extraParams field, so the field's entries never reach the
                // JSON; only audioOptions goes under extra_params.
                JSONObject extraParams = new JSONObject();
                extraParams.put("audioOptions", audioOptions);
                j.put("extra_params", extraParams);
            } catch (JSONException e) {

            }
            from = "novel_reader";
        } else if (sourceType == SOURCE_NOVEL_BACK_TO_ORIGIN) {
            try {
                JSONObject audioOptions = new JSONObject();
                audioOptions.put("action", "back-to-origin-page");
                audioOptions.put("from", "player");
                JSONObject extraParams = new JSONObject();
                extraParams.put("audioOptions", audioOptions);
                j.put("extra_params", extraParams);
            } catch (JSONException e) {
            }
            from = "novel_reader";
        } else if (sourceType == SOURCE_NOVEL_PLAYLIST) {
            try {
                JSONObject audioOptions = new JSONObject();
                audioOptions.put("action", "show-playlist");
                // Only the playlist source adds autoplay. The other two audio sources send just
                // action and from.
                audioOptions.put("autoplay", true);
                audioOptions.put("from", "player-list");
                JSONObject extraParams = new JSONObject();
                extraParams.put("audioOptions", audioOptions);
                j.put("extra_params", extraParams);
            } catch (JSONException e) {
            }
            from = "novel_reader";
        } else if (sourceType == SOURCE_SEARCH) {
            from = "search";
        } else if (sourceType == SOURCE_QRCODE) {
            from = "qrcode";
        }
        try {
            // coreBizInfo is written only when it holds at least one entry; a null or empty map
            // adds no key at all.
            if (coreBizInfo != null && !coreBizInfo.isEmpty()) {
                j.put("coreBizInfo", new JSONObject(coreBizInfo));
            }
            // from and loadFromWhere share this try with the coreBizInfo put. An exception there
            // would skip both, and j would go back with at most extra_params.
            j.put("from", from);
            // The key loadFromWhere carries sourceType, not the field of the same name.
            j.put("loadFromWhere", sourceType);
        } catch (JSONException e) {
            // ignore exception
        }
        return j;
    }

    public HashMap<String, String> getExtraInfo() {
        // Returns the reference given to setExtraInfo, or null if none was set.
        return extraInfo;
    }

    public NovelPageTarget getBizCallback() {
        return bizCallback;
    }

    public HashMap<String, String> getCoreBizInfo() {
        // Returns the map set through setCoreBizInfo, the same one toJsonInfo reads.
        return coreBizInfo;
    }

    /** The same as putParam. */
    public void putExtra(String key, Object value) {
        putParam(key, value);
    }

    /** The same as getTypedParam. */
    public <T> T getExtra(String key, T defaultValue, Class<T> type) {
        return getTypedParam(key, defaultValue, type);
    }

    /**
     * 将任意对象写入 Params，可以通过 {@link #getTypedParam(String, Object, Class)}
     * 强类型地获取对象（需要使用正确的类型参数）
     *
     * @param key   键值
     * @param value 对象值
     */
    public void putParam(String key, Object value) {
        // A null or empty key is ignored without error and its value is lost. The map is only
        // created once a usable key arrives, so a run of ignored puts leaves getParams() returning
        // null.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // A null value is stored as given. A repeated key replaces the earlier value, whatever its
        // type, so getTypedParam then sees the new object.
        params.put(key, value);
    }

    /**
     * 将字符串对象写入 Params
     *
     * @param key   键值
     * @param value 字符串对象值
     */
    public void putStringParam(String key, String value) {
        // Same key rule as putParam, but for the separate string map, which getParam and
        // getTypedParam never read.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (stringParams == null) {
            stringParams = new HashMap<>();
        }
        stringParams.put(key, value);
    }

    public void putAllStringParams(HashMap<String, String> stringValues) {
        // A null argument clears every string param set so far, not only this call's. A non-null
        // map is merged in, its values replacing those under equal keys, and its keys are taken as
        // given, without the empty-key check of putStringParam.
        if (stringValues == null) {
            stringParams = null;
            return;
        }
        if (stringParams == null) {
            stringParams = new HashMap<>();
        }
        stringParams.putAll(stringValues);
    }

    public void setExtraInfo(HashMap<String, String> extraInfo) {
        // Keeps the caller's map itself, so later changes to it are seen through getExtraInfo.
        this.extraInfo = extraInfo;
    }

    public void setBizCallback(NovelPageTarget bizCallback) {
        this.bizCallback = bizCallback;
    }

    public void setCoreBizInfo(HashMap<String, String> coreBizInfo) {
        // Stored by reference, so entries the caller adds afterwards also show up in toJsonInfo's
        // coreBizInfo, and passing null or an empty map drops that key from the JSON.
        this.coreBizInfo = coreBizInfo;
    }
}
