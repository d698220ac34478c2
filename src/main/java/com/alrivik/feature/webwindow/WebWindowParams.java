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
     * Counter behind every SOURCE_ constant; ids are handed out in declaration order starting at
     * 1, so SOURCE_DEFAULT_0 is 1, SOURCE_DEFAULT_1 is 2 and so on. Inserting, removing or
     * reordering a constant changes every id after it.
     */
    private static int nextConstId = 1;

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
     * These are assigned in the static block below, which runs after all the field initializers
     * above it, so they always take ids after SOURCE_QRCODE.
     */
    public static final int SOURCE_DEFAULT_X;
    public static final int SOURCE_DEFAULT_Y;
    public static final int SOURCE_DEFAULT_Z;

    public static final int SOURCE_NOVEL_AUDIO_START;
    public static final int SOURCE_NOVEL_BACK_TO_ORIGIN;
    public static final int SOURCE_NOVEL_PLAYLIST;

    public static final int SOURCE_DEFAULT_D1;
    public static final int SOURCE_DEFAULT_E1;
    public static final int SOURCE_DEFAULT_F1;
    public static final int SOURCE_DEFAULT_G1;

    static {
        // some ids are consumed without being exposed as constants
        nextConstId();
        nextConstId();
        // The two calls above burn ids that have no constant, so every later id shifts with them;
        // deleting or moving any bare nextConstId() call here renumbers the rest of this block.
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
     * Holds "-1" as text until a caller sets a real code.
     */
    public String requestCode = String.valueOf(-1);
    public int loadFromWhere;

    // Basic state 基本状态
    public boolean isCloseable = true;            // 是否可关闭
    public boolean isNavigable = true;            // 是否允许前进后退
    public boolean isFullscreen = false;          // 是否全屏
    public boolean isTransparent = false;         // 是否透明
    public boolean isPrivate = false;             // 是否隐私模式
    /**
     * Defaults to SOURCE_DEFAULT_1, which toJsonInfo reports as "unknown".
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
    public Map<String, String> extraParams;

    private HashMap<String, Object> params = null;
    private HashMap<String, String> stringParams = null;
    private HashMap<String, String> coreBizInfo = null;
    private HashMap<String, String> extraInfo = null;
    private NovelPageTarget bizCallback = null;

    public WebWindowParams() {
    }

    /**
     * Only valid during class initialization; each call advances the counter by one, so it must
     * not be called once the constants are set.
     */
    private static int nextConstId() {
        return nextConstId++;
    }

    /**
     * Unlike putParam, this accepts any key including null or empty, and creates the map on first
     * use.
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
        // Empty or null keys are never stored by putParam, so they are treated as absent.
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
        // Unlike the lookup in CommonUtil, an empty key or missing map returns null rather than
        // defaultValue, so callers must handle null even when they pass a default.
        if (params == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return CommonUtil.valueFromMap(params, key, defaultValue, type);
    }

    /**
     * Returns the live map or null, not a copy; changes made by the caller show up in later
     * getParam calls.
     */
    public HashMap<String, Object> getParams() {
        return params;
    }

    public HashMap<String, String> getStringParams() {
        return stringParams;
    }

    /**
     * Builds the page-open info from sourceType; ids with no mapping are reported as "unknown".
     * The field loadFromWhere is not read here; its key name is filled from sourceType.
     */
    public JSONObject toJsonInfo() {
        JSONObject j = new JSONObject();
        String from = "unknown";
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
        // Three distinct source ids all report the same from value.
        if (sourceType == SOURCE_URL || sourceType == SOURCE_URL_2 || sourceType == SOURCE_URL_3) {
            from = "url";
        }

        // This chain is separate from the if statements above, so a match here overrides any
        // earlier value of from. The three novel sources also add an extra_params object holding
        // audioOptions.
        if (sourceType == SOURCE_URL_HISTORY) {
            from = "url_history";
        } else if (sourceType == SOURCE_NOVEL_AUDIO_START) {
            try {
                JSONObject audioOptions = new JSONObject();
                audioOptions.put("action", "audio-start");
                audioOptions.put("from", "smart-panel");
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
            // coreBizInfo is written only when it has entries, so an empty map and null produce
            // the same output.
            if (coreBizInfo != null && !coreBizInfo.isEmpty()) {
                j.put("coreBizInfo", new JSONObject(coreBizInfo));
            }
            j.put("from", from);
            // The raw numeric id is sent alongside from, so receivers see the counter value and it
            // changes whenever the constant order changes.
            j.put("loadFromWhere", sourceType);
        } catch (JSONException e) {
            // ignore exception
        }
        return j;
    }

    public HashMap<String, String> getExtraInfo() {
        return extraInfo;
    }

    public NovelPageTarget getBizCallback() {
        return bizCallback;
    }

    public HashMap<String, String> getCoreBizInfo() {
        return coreBizInfo;
    }

    /**
     * 将任意对象写入 Params，可以通过 {@link #getTypedParam(String, Object, Class)}
     * 强类型地获取对象（需要使用正确的类型参数）
     *
     * @param key   键值
     * @param value 对象值
     */
    public void putParam(String key, Object value) {
        // Empty keys are ignored without notice; the map is created lazily on the first accepted
        // put, so getParams may return null.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    /**
     * 将字符串对象写入 Params
     *
     * @param key   键值
     * @param value 字符串对象值
     */
    public void putStringParam(String key, String value) {
        // Same rule as putParam: empty keys are dropped and the map is created lazily.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (stringParams == null) {
            stringParams = new HashMap<>();
        }
        stringParams.put(key, value);
    }

    public void putAllStringParams(HashMap<String, String> stringValues) {
        // Passing null clears all string params rather than doing nothing; a non-null map is
        // merged in, with its entries replacing existing keys.
        if (stringValues == null) {
            stringParams = null;
            return;
        }
        if (stringParams == null) {
            stringParams = new HashMap<>();
        }
        stringParams.putAll(stringValues);
    }

    /**
     * Stores the caller's map reference as is; later changes by the caller are visible here.
     */
    public void setExtraInfo(HashMap<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setBizCallback(NovelPageTarget bizCallback) {
        this.bizCallback = bizCallback;
    }

    /**
     * Keeps the given reference; toJsonInfo reads it at call time, so later changes to the map
     * show up in its output.
     */
    public void setCoreBizInfo(HashMap<String, String> coreBizInfo) {
        this.coreBizInfo = coreBizInfo;
    }
}
