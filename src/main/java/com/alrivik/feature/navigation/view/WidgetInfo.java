/*
 * Holds the data of one widget listed by LauncherWidgetAdapter: a TYPE_ kind code, titles, icon
 * names, order, source and sync flags. It converts to and from a fastjson JSONObject through the
 * JsonSyncItem methods it overrides. setTitle derives a width-limited display title, but
 * parseFromJSONObjectg restores both titles as stored. setPos marks the item modified only when
 * the position changes, and rawSetPos never does. Extend and bubble info are string maps whose
 * integer getters fall back to a caller default.
 */
package com.alrivik.feature.navigation.view;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alrivik.config.LanguageUtil;
import com.alrivik.sync.model.JsonSyncItem;
import com.alrivik.sync.position.Positioned;

import app.region.BuildFlavor;
import logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class WidgetInfo extends JsonSyncItem<WidgetInfo> implements Positioned {

    public static final String TAG = "WidgetInfo";
    /**
     * Type codes held in mType and written as "type"; setType stores any int without checking it
     * against them.
     */
    public static final int TYPE_NAVIGATION_WIDGET = 0;
    public static final int TYPE_PLUS_WIDGET = 1;
    /**
     * 占位符
     */
    public static final int TYPE_PLACEHOLDER = 2;
    public static final int TYPE_FOLDER = 3;
    public static final int TYPE_RECENT = 4;
    public static final int TYPE_AI_WIDGET = 5;
    public static final int TYPE_AI_TOOL = 6;

    /**
     * WidgetInfo数据的来源
     */
    public static final int SOURCE_USER = 0;
    public static final int SOURCE_AUTO = 1;
    public static final int SOURCE_JSAPI = 2;
    public static final int SOURCE_CMS = 3;
    public static final int SOURCE_CMS_OLDUSER = 4;
    public static final int SOURCE_MENU = 5;
    public static final int SOURCE_BOOKMARK = 6;
    public static final int SOURCE_DEEPLINK = 7;
    public static final int SOURCE_FOLDER = 8;
    public static final int SOURCE_SYNC = 9;
    public static final int SOURCE_COMPASS_NATIVE_TOPBAR = 10;
    public static final int SOURCE_CMS_NEW_OPERATION = 11;
    public static final int SOURCE_TINY_APP = 12;
    public static final int SOURCE_SYNC_MANAGER = 13;
    /**
     * Extend-info keys for which isIgnoreSaveExtendKey answers true; they are compared with
     * equals, so spelling and case must match exactly.
     */
    private String[] mIgnoreSaveExtendKeys = new String[]{
            "lottie_readyplay"
    };

    /**
     * Starts at -1 until setWidgetId or parsing supplies an id; written as "widgetId" and shown as
     * w_id in toString.
     */
    private long mWidgetId = -1L;
    // 标题
    private String mTitle;
    // 显示标题
    private String mDisplayTitle;
    private String mUrl;

    private int mType = TYPE_NAVIGATION_WIDGET;

    private String mIconName;
    // 用户自定义的icon
    private String mUserCustomIconName;
    // 备用icon
    private String mBackupIconName;
    // 兜底icon
    private String mHardcodeIconName;
    private String mTipName;
    private String mCmsId;

    // 排序位置
    private int mPos = -1;

    /**
     * Still written and read as "disableCloud" despite the deprecation, so stored data keeps the
     * flag.
     */
    @Deprecated
    private boolean mDisableCloud;
    private long mAddTime;

    // widget 所属的文件夹
    private long mParentWidgetId = 0L;

    /**
     * True by default; WidgetDeleteClickListener reads it through canBeDeleted and sends nothing
     * when it is false. It is not serialized, so parsing leaves it unchanged.
     */
    private boolean mCanBeDeleted = true;
    // 是否是一个文件夹
    private boolean mIsFolder = false;

    /**
     * Capped at 999 by setShowDays, but parseFromJSONObjectg assigns the stored value directly
     * without the cap.
     */
    private int mShowDays;
    private long mLastShowTime;
    private boolean mHasClicked;
    private boolean mHasEdited;
    private String mFid;
    // 数据来源
    private int mSource;
    // 包名
    private String mBundleName;
    // 是否是置顶的（常驻位）
    private boolean mSticky;

    /**
     * Per-item business id, separate from the constant bizId() returns; LauncherWidgetAdapter
     * compares it to decide whether a recycled AI tool widget must be reset.
     */
    private String mBizId;

    private String mBizMid;

    // 长按图标是否显示引导
    private boolean mShowGuidance = false;
    // 是否使用颜色滤镜
    private boolean mUseColorFilter = false;
    private String mOperateFilterColor;
    private boolean mEnablePrefetch;
    private boolean mEnableDeepPrefetch;
    // 是否需要上传本地icon
    private volatile boolean mNeedUploadIcon;

    // 扩展信息
    private HashMap<String, String> mExtendInfo = new HashMap<>();
    /**
     * Filled by addBubbleInfo, which also ignores null or empty keys; toJsonObject does not write
     * this map, so it does not survive a JSON round trip.
     */
    private HashMap<String, String> mBubbleInfo = new HashMap<>();
    private long mLastClickedTime;
    private String mAiToolParentKey = "";

    public WidgetInfo() {
        super();
    }

    /**
     * Returns the count of TYPE_ codes, 0 through 6, as a literal, so adding a code means raising
     * it by hand.
     */
    public static int getTypeCount() {
        return 7;
    }

    public long getWidgetId() {
        return mWidgetId;
    }

    public void setWidgetId(long widgetId) {
        mWidgetId = widgetId;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Also recomputes mDisplayTitle, so no separate display-title update is needed after the title
     * changes.
     */
    public void setTitle(String title) {
        mTitle = title;
        setDisplayTitle(generateDisplayTitle(title));
    }

    /**
     * Takes characters from the start while the running width stays within the limit; characters
     * accepted by isChinese count 2 and all others count 1. A null or empty title gives an empty
     * string, not null.
     */
    private static String generateDisplayTitle(String title) {
        // International builds in Russian keep the full title untruncated; every other case,
        // including international builds in other languages, falls through to the width rule.
        if (BuildFlavor.isInternational()) {
            if (LanguageUtil.isRussian()) {
                return title;
            }
        }
        StringBuilder info = new StringBuilder("");
        if (!TextUtils.isEmpty(title)) {
            int count = 0;
            int len = title.length();
            boolean notCharOnly = false;
            try {
                // When the whole title consists only of characters in this class (the CJK
                // ideograph range and the listed punctuation), matches() is true and the limit
                // rises from 9 to 10. The pattern is compiled on every call.
                String regExp = "[\\u4e00-\\u9fa5|\\？|\\。|,|\\！|\\：|\\、|\\；|\\【|\\】|\\（|\\）|\\《|\\》|\\¥|\\……|\\～|\\”|\\“]+";
                Pattern p = Pattern.compile(regExp);
                Matcher m = p.matcher(title);
                notCharOnly = m.matches();
            } catch (Exception e) {
                Logger.e(e.toString());
            }

            // A title of six ideographs matches, gets limit 10 and keeps five (width 10). One
            // added Latin letter at the end breaks the match, so the limit is 9 and only four
            // ideographs fit.
            int limit = notCharOnly ? 10 : 9;

            // "Hello World" has eleven width-1 characters and does not match, so the loop stops
            // after nine, giving "Hello Wor"; it breaks at the first character that does not fit,
            // even if a narrower one follows.
            for (int i = 0; i < len; i++) {
                char wchar = title.charAt(i);
                int cw = isChinese(wchar) ? 2 : 1;
                if (count + cw <= limit) {
                    info.append(wchar);
                    count += cw;
                } else {
                    break;
                }
            }
        }

        return info.toString();
    }

    public String getDisplayTitle() {
        return mDisplayTitle;
    }

    public String getIconName() {
        return mIconName;
    }

    public void setIconName(String iconName) {
        mIconName = iconName;
    }

    public String getBackupIconName() {
        return mBackupIconName;
    }

    public void setBackIconName(String backIconName) {
        mBackupIconName = backIconName;
    }

    public String getHardcodeIconName() {
        return mHardcodeIconName;
    }

    public void setHardcodeIconName(String hardcodeIconName) {
        mHardcodeIconName = hardcodeIconName;
    }

    public String getTipName() {
        return mTipName;
    }

    public void setTipName(String name) {
        mTipName = name;
    }

    public String getCmsId() {
        return mCmsId;
    }

    public void setCmsId(String cmsId) {
        mCmsId = cmsId;
    }

    private void setDisplayTitle(String title) {
        mDisplayTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * mPos 代表排序之后的排名
     */
    @Override
    public int getPos() {
        return mPos;
    }

    /**
     * Calls setModified(true) only when the value actually changes, so reapplying the same
     * position leaves the modified flag as it was.
     */
    @Override
    public void setPos(int pos) {
        if (mPos != pos) {
            setModified(true);
        }
        mPos = pos;
    }

    @Deprecated
    @Override
    public boolean disableCloud() {
        return mDisableCloud;
    }

    @Deprecated
    @Override
    public void setDisableCloud(boolean disableCloud) {
        mDisableCloud = disableCloud;
    }

    /**
     * Changes the position without calling setModified, leaving the modified flag untouched.
     */
    public void rawSetPos(int pos) {
        mPos = pos;
    }

    /**
     * 显示天数，最大为999
     */
    public int getShowDays() {
        return mShowDays;
    }

    /**
     * Values above 999 are stored as 999; negative values pass through unchanged.
     */
    public void setShowDays(int showDays) {
        mShowDays = Math.min(showDays, 999);
    }

    public String getFid() {
        return mFid;
    }

    public void setFid(String fid) {
        mFid = fid;
    }

    public long getParentWidgetId() {
        return mParentWidgetId;
    }

    public void setParentWidgetId(long parentId) {
        mParentWidgetId = parentId;
    }

    public boolean isFolder() {
        return mIsFolder;
    }

    public void setFolder(boolean folder) {
        mIsFolder = folder;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getBizId() {
        return mBizId;
    }

    public void setBizId(String bizId) {
        mBizId = bizId;
    }

    @Override
    public String bizId() {
        return "quark_navi";
    }

    public String getBizMid() {
        return mBizMid;
    }

    public void setBizMid(String bizMid) {
        mBizMid = bizMid;
    }

    /**
     * 记录该 widget 的数据的来源
     */
    public int getSource() {
        return mSource;
    }

    public void setSource(int source) {
        mSource = source;
    }

    public boolean getHasClicked() {
        return mHasClicked;
    }

    public void setHasClicked(boolean hasClicked) {
        this.mHasClicked = hasClicked;
    }

    public boolean getHasEdited() {
        return mHasEdited;
    }

    public void setHasEdited(boolean hasEdited) {
        this.mHasEdited = hasEdited;
    }

    public long getLastShowTime() {
        return mLastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.mLastShowTime = lastShowTime;
    }

    public void setBundleName(String bundleName) {
        this.mBundleName = bundleName;
    }

    public String getBundleName() {
        return mBundleName;
    }

    public boolean isSticky() {
        return mSticky;
    }

    public void setSticky(boolean sticky) {
        mSticky = sticky;
    }

    public boolean canBeDeleted() {
        return mCanBeDeleted;
    }

    public void setCanBeDeleted(boolean canBeDeleted) {
        mCanBeDeleted = canBeDeleted;
    }

    public boolean isShowGuidance() {
        return mShowGuidance;
    }

    public void setShowGuidance(boolean showGuidance) {
        mShowGuidance = showGuidance;
    }

    public boolean isUseColorFilter() {
        return mUseColorFilter;
    }

    public void setUseColorFilter(boolean useColorFilter) {
        mUseColorFilter = useColorFilter;
    }

    public String getOperateFilterColor() {
        return mOperateFilterColor;
    }

    public void setOperateColorFilter(String operateColorFilter) {
        this.mOperateFilterColor = operateColorFilter;
    }

    public boolean enablePrefetch() {
        return mEnablePrefetch;
    }

    /**
     * 是否支持预加载
     */
    public void setEnablePrefetch(boolean enablePrefetch) {
        this.mEnablePrefetch = enablePrefetch;
    }

    public boolean enableDeepPrefetch() {
        return mEnableDeepPrefetch;
    }

    /**
     * 是否支持预渲染
     */
    public void setEnableDeepPrefetch(boolean enableDeepPrefetch) {
        this.mEnableDeepPrefetch = enableDeepPrefetch;
    }

    /**
     * 是否需要上传
     */
    public boolean isNeedUploadIcon() {
        return mNeedUploadIcon;
    }

    /**
     * 是否需要上传
     */
    public void setNeedUploadIcon(boolean uploadIcon) {
        // The field is volatile, so a value set on one thread is visible to readers on other
        // threads.
        this.mNeedUploadIcon = uploadIcon;
    }

    public String getUserCustomIconName() {
        return mUserCustomIconName;
    }

    public void setUserCustomIconName(String userCustomIconName) {
        mUserCustomIconName = userCustomIconName;
    }

    public long getAddTime() {
        return mAddTime;
    }

    public void setAddTime(long addTime) {
        mAddTime = addTime;
    }

    public long getLastClickedTime() {
        return mLastClickedTime;
    }

    public void setLastClickedTime(long time) {
        mLastClickedTime = time;
    }

    public void setAiToolParentKey(String aiToolParentKey) {
        mAiToolParentKey = aiToolParentKey;
    }

    public String getAiToolParentKey() {
        return mAiToolParentKey;
    }

    /**
     * Null or empty keys are dropped silently; a null value is stored, and an existing key is
     * overwritten.
     */
    public void addExtendInfo(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mExtendInfo.put(key, value);
    }

    public String getExtendInfo(String key) {
        return mExtendInfo.get(key);
    }

    /**
     * Parses with Integer.valueOf: "12" gives 12, while "abc", "1.5", " 5", an out-of-range number
     * or an absent key gives defaultValue.
     */
    public int getIntExtendInfo(String key, int defaultValue) {
        String rawValue = mExtendInfo.get(key);
        if (rawValue != null) {
            try {
                Integer var = Integer.valueOf(rawValue);
                return var.intValue();
            } catch (Exception e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Iterates the live map, so removing through the iterator changes this item's extend info, and
     * adding entries during iteration makes the iterator throw ConcurrentModificationException.
     */
    public Iterator<Map.Entry<String, String>> getExtendIterator() {
        return mExtendInfo.entrySet().iterator();
    }

    public void addBubbleInfo(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mBubbleInfo.put(key, value);

    }

    public String getBubbleInfo(String key) {
        return mBubbleInfo.get(key);
    }

    /**
     * Uses Integer.parseInt, so the same inputs fall back to defaultValue as in getIntExtendInfo.
     */
    public int getIntBubbleInfo(String key, int defaultValue) {
        String rawValue = mBubbleInfo.get(key);
        if (rawValue != null) {
            try {
                return Integer.parseInt(rawValue);
            } catch (Exception e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public Iterator<Map.Entry<String, String>> getBubbleIterator() {
        return mBubbleInfo.entrySet().iterator();
    }

    /**
     * Checks the key against mIgnoreSaveExtendKeys; a null key returns false because equals is
     * called on the stored key.
     */
    public boolean isIgnoreSaveExtendKey(String key) {
        for (String ignoreKey : mIgnoreSaveExtendKeys) {
            if (ignoreKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChinese(char ch) {
        return ch >= 0x4E00 && ch <= 0x29FA5;
    }

    /**
     * Recomputes only the display title from the given text and leaves mTitle as it is, so the two
     * can differ.
     */
    public void updateDisplayTitle(String title) {
        setDisplayTitle(WidgetInfo.generateDisplayTitle(title));
    }

    @Override
    public WidgetInfo newInstance() {
        return new WidgetInfo();
    }

    @Override
    public String fp() {
        return String.valueOf((new StringBuilder()).append(TextUtils.isEmpty(getTitle()) ? "" : getTitle())
                .append("-").append(TextUtils.isEmpty(getUrl()) ? "" : getUrl()).append("-").
                        append(getPos()).append("-").append(getParentWidgetId()).append("-").append(!TextUtils.isEmpty(getFid()) ? getFid() : "").append("-").toString().hashCode());
    }

    @Override
    public String fp2() {
        return String.valueOf((new StringBuilder()).append(mHasEdited ? "1" : "0").append("-").append(mHasClicked ? "1" : "0").toString().hashCode());
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", mTitle);
        jsonObject.put("url", mUrl);
        jsonObject.put("pos", mPos);
        jsonObject.put("cmsId", mCmsId);
        jsonObject.put("widgetId", mWidgetId);
        jsonObject.put("parentWidgetId", mParentWidgetId);
        jsonObject.put("syncId", getSyncId());
        jsonObject.put("fid", mFid);
        jsonObject.put("isFolder", mIsFolder);
        jsonObject.put("type", mType);
        jsonObject.put("displayTitle", mDisplayTitle);
        // 标记widgetinfo 是否有存在过修改
        jsonObject.put("modified", isModified());
        jsonObject.put("iconName", mIconName);
        jsonObject.put("userCustomIconName", mUserCustomIconName);
        jsonObject.put("backupIconName", mBackupIconName);
        jsonObject.put("hardcodeIconName", mHardcodeIconName);

        jsonObject.put("bizId", mBizId);
        jsonObject.put("bizMid", mBizMid);
        jsonObject.put("hasClick", mHasClicked);
        jsonObject.put("hasEdit", mHasEdited);
        jsonObject.put("showDays", mShowDays);
        jsonObject.put("lastShowTimes", mLastShowTime);
        jsonObject.put("disableCloud", mDisableCloud);
        jsonObject.put("source", mSource);
        JSONObject extendInfo = JSON.parseObject(JSON.toJSONString(mExtendInfo));
        jsonObject.put("extendInfo", extendInfo);
        jsonObject.put("bundleName", mBundleName);
        jsonObject.put("enablePrefetch", mEnablePrefetch);
        jsonObject.put("enableDeepPrefetch", mEnableDeepPrefetch);
        return jsonObject;
    }

    @Override
    public void parseFromJSONObjectg(JSONObject jsonObject) {
        if (jsonObject != null) {
            mTitle = jsonObject.getString("title");
            mUrl = jsonObject.getString("url");
            // For keys assigned to primitive fields, such as pos, widgetId and isFolder, the boxed
            // getter result is unboxed, so a missing key throws NullPointerException.
            mPos = jsonObject.getInteger("pos");
            mCmsId = jsonObject.getString("cmsId");
            mWidgetId = jsonObject.getLong("widgetId");
            mParentWidgetId = jsonObject.getLong("parentWidgetId");
            setSyncId(jsonObject.getLong("syncId"));
            mFid = jsonObject.getString("fid");
            mIsFolder = jsonObject.getBoolean("isFolder");
            mType = jsonObject.getInteger("type");
            // The stored display title is taken as it is rather than regenerated from the title.
            mDisplayTitle = jsonObject.getString("displayTitle");
            setModified(jsonObject.getBoolean("modified"));
            mIconName = jsonObject.getString("iconName");
            mUserCustomIconName = jsonObject.getString("userCustomIconName");
            mBackupIconName = jsonObject.getString("backupIconName");
            mHardcodeIconName = jsonObject.getString("hardcodeIconName");

            mBizId = jsonObject.getString("bizId");
            mBizMid = jsonObject.getString("bizMid");

            mHasClicked = jsonObject.getBoolean("hasClick");
            mHasEdited = jsonObject.getBoolean("hasEdit");
            mShowDays = jsonObject.getInteger("showDays");
            mLastShowTime = jsonObject.getLong("lastShowTimes");

            mDisableCloud = jsonObject.getBoolean("disableCloud");

            mSource = jsonObject.getInteger("source");

            // An absent or null extendInfo keeps the current map; otherwise the map is replaced by
            // a new HashMap built from the nested object.
            if (jsonObject.getJSONObject("extendInfo") != null) {
                mExtendInfo = JSON.parseObject(JSON.toJSONString(
                        jsonObject.getJSONObject("extendInfo")), new TypeReference<HashMap<String, String>>() {
                });
            }
            mBundleName = jsonObject.getString("bundleName");
            // getBooleanValue returns false for an absent key, so data lacking these two keys
            // still parses.
            mEnablePrefetch = jsonObject.getBooleanValue("enablePrefetch");
            mEnableDeepPrefetch = jsonObject.getBooleanValue("enableDeepPrefetch");
        }
    }

    @Override
    public String toString() {
        String description = "w_id:" + mWidgetId + "," +
                "p_id:" + mParentWidgetId + "," +
                "title:" + mTitle + "," +
                "iconName:" + mIconName + "," +
                "mUserCustomIconName:" + mUserCustomIconName + "," +
                "mBackupIconName:" + mBackupIconName + "," +
                "mHardcodeIconName:" + mHardcodeIconName + "," +

                "fid:" + mFid + "," +
                "url: " + mUrl + "," +
                "pos:" + mPos + "," +
                "fp:" + getFp() + "," +

                "isModified(use in sync):" + isModified() + "," +
                "syncId:" + getSyncId() + "," +
                "bizId:" + mBizId + "," +
                "bizMid:" + mBizMid + "," +
                "hasClick:" + mHasClicked + "," +
                "hasEdit:" + mHasEdited + "," +
                "showDays:" + mShowDays + "," +
                "lastShowTimes:" + mLastShowTime + "," +
                "fp2:" + fp2() + "," +
                "disableCloud:" + mDisableCloud + "," +
                "source:" + mSource + "," +
                "type:" + mType + "," +
                "mLastClickedTime:" + mLastClickedTime + "," +
                "mAddTime:" + mAddTime + "," +
                "bundleName:" + mBundleName + "," +
                "enablePrefetch:" + mEnablePrefetch + "," +
                "enableDeepPrefetch:" + mEnableDeepPrefetch + "\n";
        return description;
    }
}
