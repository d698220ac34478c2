/*
 * Holds fixed build constants and resolves the channel and alliance parameters (bid, cid, btype,
 * bmode, ch, chg and the manually fixed "_fix" variants) at run time. Each caching getter resolves
 * its value once through resolveRuntimeSoftInfo and keeps it in a static field. That method reads
 * the "__si" SharedPreferences first, then the bundled config properties, then a default, and
 * writes a non-empty result back to the preferences. reWriteSoftInfoByChannel replaces the fix
 * values, and getChGroup prefers the fix group over the original one. Every lookup needs
 * AppContextHolder to already hold a context.
 */
package com.alrivik.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import appbase.ArgChecker;

import app.util5.StringUtils2;

import config.props.ConfigProperties;

import runtime.AppRuntimeState;

import java.util.Properties;

/**
 * 软件相关信息类
 *
 */
public class SoftInfo {

    // 联盟相关参数
    public static final String BIDF = "";

    // 版本序号
    public static final String BUILD_SEQ = "251107112314";
    // 构建类型
    public static final String BUILD_TYPE = "release";

    // 产品子flavor.
    public static final String FLAVOR = "standard";
    public static final String PFID = "3300";
    // 平台
    public static final String PLATFORM = "android";

    // 产品标识
    public static final String PRD = "zaodian";
    // 产品版本号
    public static final String PVER = "3.1";
    // 子版本
    public static final String SUB_VERSION = "release";
    /**
     * Keys read from the properties returned by loadConfigFile; they are the same strings as the
     * matching PREF_ keys, so a value taken from the config file is stored back under an identical
     * preference key.
     */
    private static final String CONFIG_BID = "bid"; // 联盟参数
    private static final String CONFIG_BMODE = "bmode";
    private static final String CONFIG_BTYPE = "btype"; // 联盟参数
    private static final String CONFIG_CH = "ch"; // 渠道号

    private static final String CONFIG_CHG = "chg"; // 渠道组
    private static final String CONFIG_CID = "cid"; // 联盟参数
    private static final String TAG = "SInfo";
    public static final int VERSION_CODE = 883;
    public static final String VERSION_NAME = "10.0.0.141";
    static final String PREF_BID = "bid"; // 联盟参数
    public static final String PREF_BID_FIX = "bid_fix"; // 手动修复后的联盟参数
    static final String PREF_BMODE = "bmode";
    static final String PREF_BTYPE = "btype"; // 联盟参数

    public static final String PREF_BTYPE_FIX = "btype_fix"; // 手动修复后的联盟参数
    static final String PREF_CH = "ch"; // 渠道号
    static final String PREF_CHG = "chg"; // 渠道组
    public static final String PREF_CHG_FIX = "chg_fix"; // 手动修复后的渠道组
    public static final String PREF_CH_FIX = "ch_fix"; // 手动修复后的渠道号

    static final String PREF_CID = "cid"; // 联盟参数
    /**
     * Per-value caches where null means not resolved yet; resolveRuntimeSoftInfo never returns
     * null when given a non-null default, so after the first call each getter returns its cached
     * string without touching the preferences.
     */
    private static String sBMode;
    private static String sBType;
    private static String sBTypeFix;
    private static String sBid;
    private static String sBidFix;
    private static String sCh;
    private static String sChFix;
    private static String sChGroup;
    private static String sChGroupFix;
    private static String sCid;

    private static Properties sProperties;

    private SoftInfo() {
    }

    public static String getBMode() {
        if (sBMode == null) {
            sBMode = resolveRuntimeSoftInfo(PREF_BMODE, CONFIG_BMODE, "");
        }
        return sBMode;
    }

    /**
     * 联盟参数
     */
    public static String getBType() {
        if (sBType == null) {
            sBType = resolveRuntimeSoftInfo(PREF_BTYPE, CONFIG_BTYPE, "");
        }
        return sBType;
    }

    /**
     * bid 联盟参数
     */
    public static String getBid() {
        if (sBid == null) {
            // With nothing stored and no "bid" property, this default is returned and also written
            // to the preferences, so the next process start finds it there.
            sBid = resolveRuntimeSoftInfo(PREF_BID, CONFIG_BID, "37248");
        }
        return sBid;
    }

    /**
     * bid 手动修复值
     */
    public static String getBidFix() {
        // Fix keys pass an empty config key and an empty default, so only a value stored by
        // reWriteSoftInfoByChannel can be found; otherwise "" is cached and nothing is written
        // back.
        if (sBidFix == null) {
            sBidFix = resolveRuntimeSoftInfo(PREF_BID_FIX, "", "");
        }
        return sBidFix;
    }

    /**
     * ch 渠道号
     */
    public static String getCh() {
        if (sCh == null) {
            sCh = resolveRuntimeSoftInfo(PREF_CH, CONFIG_CH, "zaodian@store");
            if (TextUtils.isEmpty(sCh)) {
                // 回退到安装来源记录的 utm_source
                ArgChecker.check("utm_source");
                sCh = AppContextHolder.getContext().getSharedPreferences("__referrer", 0).getString("utm_source", "");
            }
        }
        return sCh;
    }

    /**
     * ch 手动修复值
     */
    public static String getChFix() {
        if (sChFix == null) {
            sChFix = resolveRuntimeSoftInfo(PREF_CH_FIX, "", "");
        }
        return sChFix;
    }

    /**
     * A non-blank fix value wins; otherwise the original group is used, which falls back to
     * "default" when neither the preferences nor the config supply one.
     */
    public static String getChGroup() {
        String group = getChGroupFix();
        if (StringUtils2.isBlank(group)) {
            group = getOriginChGroup();
        }
        return group;
    }

    public static String getChGroupFix() {
        if (sChGroupFix == null) {
            sChGroupFix = resolveRuntimeSoftInfo(PREF_CHG_FIX, "", "");
        }
        return sChGroupFix;
    }

    /**
     * 联盟参数
     */
    public static String getCid() {
        if (sCid == null) {
            sCid = resolveRuntimeSoftInfo(PREF_CID, CONFIG_CID, "");
        }
        return sCid;
    }

    public static String getOriginChGroup() {
        if (sChGroup == null) {
            sChGroup = resolveRuntimeSoftInfo(PREF_CHG, CONFIG_CHG, "default");
        }
        return sChGroup;
    }

    /**
     * Joins bmode, btype, bid and ch with '^' in that order; if bmode and btype resolve to empty
     * strings, the result starts with "^^" followed by the bid and the channel.
     */
    public static String getUTChannelInfo() {
        return String.format("%s^%s^%s^%s", getBMode(), getBType(), getBid(), getCh());
    }

    /**
     * Synchronized so concurrent first lookups load the properties once; a null result from
     * ConfigProperties leaves sProperties null, so the load is tried again on the next call.
     */
    private static synchronized Properties loadConfigFile() {
        if (sProperties == null) {
            sProperties = ConfigProperties.loadProperties(AppContextHolder.getContext());
        }
        return sProperties;
    }

    /**
     * The in-memory fix caches change at once, so getters return the new values immediately, while
     * apply() persists them asynchronously; the non-fix values are left as they are.
     */
    public static void reWriteSoftInfoByChannel(String bidFix, String bTypeFix, String chFix, String chGroupFix) {
        sBidFix = bidFix;
        sBTypeFix = bTypeFix;
        sChFix = chFix;
        sChGroupFix = chGroupFix;
        AppContextHolder.getContext().getSharedPreferences("__si", 0).edit().putString(PREF_BID_FIX, sBidFix).putString(PREF_CH_FIX, sChFix).putString(PREF_BTYPE_FIX, sBTypeFix).
                putString(PREF_CHG_FIX, sChGroupFix).apply();
    }

    /*
     * 依次取 SharedPreferences、配置文件、默认值，结果非空时回写 SharedPreferences
     */
    private static String resolveRuntimeSoftInfo(final String key, final String configKey, final String defValue) {
        String result;
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("__si", 0);
        result = sp.getString(key, null);
        // 处理手动修改的_fix值
        final boolean isRunTimeSet = !TextUtils.isEmpty(key) && key.endsWith("_fix");
        // When AppRuntimeState.isRuntimeActive() is true, a stored non-fix value is discarded, so
        // the config file or the default is consulted again.
        final boolean needOverride = !TextUtils.isEmpty(result) && AppRuntimeState.isRuntimeActive() && !isRunTimeSet;
        // A stored value made of two double-quote characters is handled like the discard case: the
        // key is removed and resolution continues as if nothing had been stored.
        if ("\"\"".equals(result) || needOverride) {
            sp.edit().remove(key).apply();
            result = null;
        }
        if (TextUtils.isEmpty(result)) {
            Properties p = loadConfigFile();
            if (p != null && !TextUtils.isEmpty(configKey)) {
                result = p.getProperty(configKey);
            }
        }
        result = TextUtils.isEmpty(result) ? defValue : result;
        if (!TextUtils.isEmpty(result)) {
            sp.edit().putString(key, result).apply();
        }
        return result;
    }
}
