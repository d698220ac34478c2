/*
 * Collects the common parameters attached to ad requests and answers lookups by key. initParams
 * fills an in-memory map with fixed device, app and SDK values. getValue tries that map, where
 * some keys are also computed lazily and cached, then SharedPreferences, then live sources such as
 * network state and SDK or remote config. getAllParams runs getValue over PARAM_KEYS to build the
 * map that request builders send. Writes to SharedPreferences are buffered in one Editor until
 * commitStoredValues is called. Every method except getUtdid synchronizes on the instance.
 */
package com.elravo.sdk.business.config.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.elravo.baseutil.CpuUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.TimeZoneUtils;
import com.elravo.baseutil.CacheUtils;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.common.net.util.UserAgentUtils;
import com.elravo.sdk.util.DeviceInfoUtils;
import com.elravo.sdk.util.MemoryUtils;
import com.elravo.sdk.util.NetworkUtils2;
import com.elravo.sdk.util.UserNameUtils;
import com.elravo.sdk.util.ContextUtils;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一些可以专门用于广告接口通用的公有参数
 */
public class CommonParamsModel {
    private static final String TAG = "CommonParamsModel";

    /**
     * Source of SdkConfig, RemoteConfig and the app context used for OAID, user id, client IP and
     * the utdid.
     */
    @NonNull
    private AdContext sdkEngine;

    @NonNull
    private Context mContext;

    /**
     * Opened once in the constructor from prefTag and read by getStoredValue.
     */
    @Nullable
    private SharedPreferences sharedPrefs;

    /**
     * A single Editor reused for every putStoredValue, so pending edits accumulate until
     * commitStoredValues.
     */
    @Nullable
    private SharedPreferences.Editor prefsEditor;

    /**
     * The keys getAllParams returns. UA, WEB_UA, TRC_ENABLE, GMT_TIMEZONE, SCR_WIDTH, SCR_HEIGHT
     * and PKG_SVER are not listed, so they are reachable only through getValue.
     */
    @NonNull
    private static final String[] PARAM_KEYS = {
            CommonParamsKeys.PLATFORM,
            CommonParamsKeys.BRAND,
            CommonParamsKeys.MODEL,
            CommonParamsKeys.ROM,
            CommonParamsKeys.IMEI,
            CommonParamsKeys.ISP,
            CommonParamsKeys.MEM,
            CommonParamsKeys.RESOLUTION,
            CommonParamsKeys.APP_COMMON_PARAMS,
            CommonParamsKeys.CPU,
            CommonParamsKeys.CPU_BITS,
            CommonParamsKeys.MCC_MNC,
            CommonParamsKeys.MAC,
            CommonParamsKeys.LANGUAGE,
            CommonParamsKeys.NET,
            CommonParamsKeys.GAID,
            CommonParamsKeys.API_LEVEL,
            CommonParamsKeys.ANDROID_ID,
            CommonParamsKeys.PKG_NAME,
            CommonParamsKeys.PKG_VN,
            CommonParamsKeys.PKG_VC,
            CommonParamsKeys.SDK_VERSION_NAME,
            CommonParamsKeys.SDK_VC,
            CommonParamsKeys.SDK_SHELL_VN,
            CommonParamsKeys.SDK_SHELL_VC,
            CommonParamsKeys.UTDID,
            CommonParamsKeys.ALI_UTDID,
            CommonParamsKeys.IP,
            CommonParamsKeys.OAID,
            CommonParamsKeys.OAID2,
            CommonParamsKeys.USER_ID,
            CommonParamsKeys.ORI_UTDID,
            CommonParamsKeys.ISUNAME,
            CommonParamsKeys.TEST_MODE,
            CommonParamsKeys.SN
    };

    /**
     * Cache of known values. initParams seeds it, getComputedValue adds lazily computed non-empty
     * values, and putValue and getValue add others.
     */
    @NonNull
    private Map<String, String> params;

    /**
     * Memoized utdid. Once it is non-empty, getUtdid returns it without consulting any source.
     */
    @Nullable
    private String cachedUtdid;

    /**
     * initParams runs last because it reads the test-mode value through sharedPrefs, which must
     * already be opened.
     */
    public CommonParamsModel(@NonNull AdContext sdkEngine,
                             @NonNull Context ct,
                             @NonNull String prefTag) {
        this.sdkEngine = sdkEngine;
        mContext = ct;
        sharedPrefs = SharedPreferencesUtils.getSharedPreferences(ct, prefTag);
        prefsEditor = sharedPrefs.edit();
        initParams();
    }

    /**
     * 从 SDK 配置、远端配置或网络状态中取值
     *
     * @param key 特殊值的 key
     * @return 特殊值的值
     */
    @NonNull
    private synchronized String getSpecialValue(@NonNull String key) {
        // Last step of getValue. Values here are looked up fresh on every call and never stored in
        // params.
        String value;
        switch (key) {
            // For example, getValue("net") finds no "net" in params, no computed branch and
            // normally no stored value, so it lands here and reflects the current network on every
            // call.
            case CommonParamsModel.CommonParamsKeys.NET:
                //网络在这儿get的是最新的网络状态
                value = NetworkUtils2.getNetworkTypeStr();
                break;
            case CommonParamsModel.CommonParamsKeys.IP:
                // Client IP reported by the remote config, or "" when absent.
                value = sdkEngine.getRemoteConfig().getString("client_ip", "");
                break;
            case CommonParamsModel.CommonParamsKeys.OAID:
                value = sdkEngine.getSdkConfig().getOaid();
                break;
            case CommonParamsModel.CommonParamsKeys.OAID2:
                value = sdkEngine.getSdkConfig().getOaid2();
                break;
            case CommonParamsModel.CommonParamsKeys.SN:
                value = sdkEngine.getSdkConfig().getSn();
                break;
            case CommonParamsModel.CommonParamsKeys.USER_ID:
                value = sdkEngine.getSdkConfig().getUserId();
                break;
            // Keys with no source anywhere end as "", so getValue never returns null.
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * 实时计算的值
     *
     * @param key 实时计算的值的 key
     * @return 计算的结果
     */
    @Nullable
    private synchronized String getComputedValue(@NonNull String key) {
        // A hit in params returns whatever is stored there, including values seeded at init or put
        // with putValue.
        String value = null;

        // 如果数据里面有的话，直接返回;
        if (params.containsKey(key)) {
            value = params.get(key);
        } else {
            if (CommonParamsKeys.ISP.equals(key)) {
                value = DeviceInfoUtils.getIsp(mContext);
                // Only non-empty results are cached, so a value that is unavailable now is retried
                // on the next lookup.
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.ISP, value);
                }
            } else if (CommonParamsKeys.IMEI.equals(key)) {
                value = DeviceInfoUtils.getImei(mContext);
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.IMEI, value);
                }
            } else if (CommonParamsKeys.RESOLUTION.equals(key)) {
                value = DeviceInfoUtils.getResolution(mContext);
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.RESOLUTION, value);
                }
            } else if (CommonParamsKeys.MCC_MNC.equals(key)) {
                value = DeviceInfoUtils.getMccMnc(mContext);
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.MCC_MNC, value);
                }
            } else if (CommonParamsKeys.MAC.equals(key)) {
                value = DeviceInfoUtils.getMac(mContext);
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.MAC, value);
                }
            } else if (CommonParamsKeys.GAID.equals(key)) {
                value = DeviceInfoUtils.getGaid(mContext);
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.GAID, value);
                }
            } else if (CommonParamsKeys.ANDROID_ID.equals(key)) {
                value = DeviceInfoUtils.getAndroidId();
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.ANDROID_ID, value);
                }
            } else if (CommonParamsKeys.PKG_VN.equals(key)) {
                value = DeviceInfoUtils.getVersionName(mContext);
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.PKG_VN, value);
                }
            } else if (CommonParamsKeys.PKG_VC.equals(key)) {
                // String.valueOf of a number is never empty, so numeric keys such as PKG_VC,
                // API_LEVEL, screen size and MEM are cached on the first lookup.
                value = String.valueOf(DeviceInfoUtils.getVersionCode(mContext));
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.PKG_VC, value);
                }
            } else if (CommonParamsKeys.API_LEVEL.equals(key)) {
                value = String.valueOf(DeviceInfoUtils.getApiLevel());
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.API_LEVEL, value);
                }
            } else if (CommonParamsKeys.SCR_WIDTH.equals(key)) {
                value = String.valueOf(DeviceInfoUtils.getDeviceWidth(mContext));
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.SCR_WIDTH, value);
                }
            } else if (CommonParamsKeys.SCR_HEIGHT.equals(key)) {
                value = String.valueOf(DeviceInfoUtils.getDeviceHeight(mContext));
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.SCR_HEIGHT, value);
                }
            } else if (CommonParamsKeys.UTDID.equals(key)) {
                value = getUtdid();
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.UTDID, value);
                }
            } else if (CommonParamsKeys.ALI_UTDID.equals(key)) {
                // UTDID and ALI_UTDID are both filled from getUtdid and so carry the same value.
                value = getUtdid();
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.ALI_UTDID, value);
                }
            } else if (CommonParamsKeys.GMT_TIMEZONE.equals(key)) {
                value = TimeZoneUtils.getGmtTimezone();
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.GMT_TIMEZONE, value);
                }
            } else if (CommonParamsKeys.ISUNAME.equals(key)) {
                value = UserNameUtils.getIsUname();
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.ISUNAME, value);
                }
            }  else if (CommonParamsKeys.MEM.equals(key)) {
                value = String.valueOf(MemoryUtils.getTotalMemory());
                if (StringUtils2.isNotEmpty(value)) {
                    params.put(CommonParamsKeys.MEM, value);
                }
            }
        }
        // Null for keys that are neither in params nor handled by a branch above. getValue then
        // moves on to SharedPreferences.
        return value;
    }

    /**
     * 从 SharedPreferences 中读取
     *
     * @param key 参数的 key
     * @return 存储的值，没有时为空串
     */
    @Nullable
    private synchronized String getStoredValue(@NonNull String key) {
        // Returns "" when the key is missing, the same result as a missing SharedPreferences.
        if (sharedPrefs != null) {
            return sharedPrefs.getString(key, "");
        }
        return "";
    }

    /**
     * Fills params with values that do not change during the process, plus OAID, OAID2, ORI_UTDID
     * and the test mode as they stand at construction.
     */
    private void initParams() {
        long now = SystemClock.uptimeMillis();
        params = new HashMap<>();
        params.put(CommonParamsKeys.PLATFORM, "android");
        params.put(CommonParamsKeys.BRAND, Build.BRAND);
        params.put(CommonParamsKeys.MODEL, Build.MODEL);
        params.put(CommonParamsKeys.ROM, Build.VERSION.RELEASE);
        params.put(CommonParamsKeys.CPU, Build.CPU_ABI);
        params.put(CommonParamsKeys.CPU_BITS, CpuUtils.getCpuBits(mContext));

        params.put(CommonParamsKeys.LANGUAGE, Locale.getDefault().getLanguage());

        params.put(CommonParamsKeys.TRC_ENABLE, String.valueOf(false));
        params.put(CommonParamsKeys.PKG_NAME, mContext.getPackageName());

        // The SDK version name and code are fixed here and are not read from SdkConstants.
        params.put(CommonParamsKeys.SDK_VERSION_NAME, "11.7.2003");
        params.put(CommonParamsKeys.SDK_VC, String.valueOf(117));

        params.put(CommonParamsKeys.SDK_SHELL_VN, DeviceInfoUtils.getShellVersionName());
        params.put(CommonParamsKeys.SDK_SHELL_VC, DeviceInfoUtils.getShellVersionCode());

        params.put(CommonParamsKeys.UA, UserAgentUtils.getUserAgent());
        // Uses the global UCLINK user agent when it is non-empty, otherwise the default user
        // agent.
        params.put(CommonParamsKeys.WEB_UA, !TextUtils.isEmpty(AdContext.getGlobalConfig().getUaForUCLINK()) ? AdContext.getGlobalConfig().getUaForUCLINK() : UserAgentUtils.getUserAgent());
        // If OAID is empty at init, getComputedValue returns it as empty and getValue falls
        // through to SharedPreferences and then to the live SdkConfig value.
        params.put(CommonParamsKeys.OAID, sdkEngine.getSdkConfig().getOaid());
        params.put(CommonParamsKeys.OAID2, sdkEngine.getSdkConfig().getOaid2());
        params.put(CommonParamsKeys.ORI_UTDID, sdkEngine.getSdkConfig().getUtdid());
        Map<String, String> appCommonParamsMap = AdContext.getGlobalConfig().getAppCommonParams();
        // Stored as JSON text. It is absent from params when the global map is null.
        if (appCommonParamsMap != null) {
            JSONObject appCommonParamsObject = new JSONObject(appCommonParamsMap);
            params.put(CommonParamsKeys.APP_COMMON_PARAMS, appCommonParamsObject.toString());
        }
        // Read once at construction. Later putStoredValue calls for test_mode do not change the
        // value in params, which getValue returns first.
        String testMode = getStoredValue(CommonParamsModel.CommonParamsKeys.TEST_MODE);
        if (StringUtils2.isEmpty(testMode)) {
            testMode = "0";
        }
        params.put(CommonParamsKeys.TEST_MODE, testMode);

        now = SystemClock.uptimeMillis() - now;
    }

    /**
     * 写入 SharedPreferences，需调用 commitStoredValues 提交
     *
     * @param key   存入 key
     * @param value 存入 value
     */
    public synchronized void putStoredValue(@NonNull String key, @NonNull String value) {
        // Buffered only. Nothing reaches SharedPreferences until commitStoredValues, and
        // getStoredValue does not see uncommitted edits.
        if (prefsEditor != null) {
            prefsEditor.putString(key, value);
        }
    }

    /**
     * 写入内存中的参数
     *
     * @param key   存入 key
     * @param value 存入 value
     */
    public synchronized void putValue(@NonNull String key, @NonNull String value) {
        // Overrides any seeded or computed value for the key, because getComputedValue checks
        // params first.
        params.put(key, value);
    }

    /**
     * 依次从内存/实时计算、sp、其他来源中取值
     *
     * @param key 获取参数的 key
     * @return value
     */
    @NonNull
    public synchronized String getValue(@NonNull String key) {
        // Each stage counts as found only when it yields a non-empty string.
        String temValue;

        // 从动态计算中获取
        temValue = getComputedValue(key);
        if (StringUtils2.isNotEmpty(temValue)) {
            return temValue;
        }

        // 从 sp 中获取
        temValue = getStoredValue(key);
        if (StringUtils2.isNotEmpty(temValue)) {
            // A stored value is copied into params, so later SharedPreferences changes for that
            // key are not seen by this instance.
            putValue(key, temValue);
            return temValue;
        }

        // 从其他地方计算获得
        return getSpecialValue(key);
    }

    @NonNull
    public String getUtdid() {
        // Lookup order is the memoized value, then SdkConfig, then the "utdidcache" file, then
        // UTDevice. Each found value is kept in cachedUtdid.
        if (StringUtils2.isNotEmpty(cachedUtdid)) {
            return cachedUtdid;
        }

        cachedUtdid = sdkEngine.getSdkConfig().getUtdid();
        if (StringUtils2.isNotEmpty(cachedUtdid)) {
            return cachedUtdid;
        }

        cachedUtdid = CacheUtils.read(AdContext.getCachePath("utdidcache"));
        if (StringUtils2.isNotEmpty(cachedUtdid)) {
            return cachedUtdid;
        }

        try {
            String utdid = UTDevice.getUtdid(mContext);
            // The file cache is written only when UTDevice returns something other than the
            // current cachedUtdid, which avoids a redundant write.
            if (!TextUtils.equals(cachedUtdid, utdid)) {
                cachedUtdid = utdid;
                CacheUtils.write(AdContext.getCachePath("utdidcache"), cachedUtdid, false);
            }
        } catch (Throwable ignored) {

        }

        // Only in debug mode does a missing utdid fail loudly. Release builds get "" instead of
        // null.
        if (TextUtils.isEmpty(cachedUtdid) && ContextUtils.isDebugMode(sdkEngine.getAppContext())) {
            // 调试模式下取不到 utdid 直接抛异常
            throw new RuntimeException("获取utdid失败");
        }
        return cachedUtdid == null ? "" : cachedUtdid;
    }

    @NonNull
    public synchronized Map<String, String> getAllParams() {
        HashMap<String, String> paramsWithValue = new HashMap<>();
        for (String key : PARAM_KEYS) {
            paramsWithValue.put(key, getValue(key));
        }
        return paramsWithValue;
    }

    /**
     * commit() writes synchronously on the calling thread and includes every edit buffered since
     * the last commit.
     */
    public synchronized void commitStoredValues() {
        if (prefsEditor != null) {
            prefsEditor.commit();
        }
    }

    /**
     * Parameter names used as map keys, SharedPreferences keys and request field names.
     */
    public static class CommonParamsKeys {

        public static final String PLATFORM = "platform";
        public static final String BRAND = "brand";
        public static final String MODEL = "model";
        public static final String ROM = "rom";
        public static final String MEM = "mem";
        public static final String ISP = "isp";
        public static final String IMEI = "imei";
        public static final String CPU = "cpu";
        public static final String CPU_BITS = "cpu_bits";
        public static final String MCC_MNC = "mcc_mnc";
        public static final String MAC = "mac";
        public static final String LANGUAGE = "language";
        public static final String RESOLUTION = "resolution";
        public static final String GMT_TIMEZONE = "gmt_timezone";
        public static final String GAID = "gaid";
        public static final String SDK_VERSION_NAME = "sdk_vn";
        public static final String TRC_ENABLE = "trc_enable";
        public static final String PKG_NAME = "pkg_name";

        public static final String TEST_MODE = "test_mode";
        public static final String PKG_VN = "pkg_vn";
        public static final String PKG_SVER = "pkg_sver";
        public static final String PKG_VC = "pkg_vc";
        public static final String SDK_VC = "sdk_vc";
        public static final String SDK_SHELL_VN = "sdk_shell_vn";
        public static final String SDK_SHELL_VC = "sdk_shell_vc";

        public static final String ISUNAME = "isuname";

        public static final String UA = "ua";
        public static final String WEB_UA = "web_ua";

        public static final String NET = "net";
        public static final String UTDID = "utdid";
        public static final String ALI_UTDID = "ali_utdid";
        public static final String USER_ID = "user_id";
        public static final String SN = "sn";
        public static final String API_LEVEL = "api_level";
        public static final String ANDROID_ID = "android_id";

        public static final String ORI_UTDID = "ori_utdid";


        public static final String IP = "ip";

        public static final String OAID = "oaid";
        public static final String OAID2 = "oaid2";

        //屏幕宽高
        public static final String SCR_WIDTH = "scr_width";
        public static final String SCR_HEIGHT = "scr_height";

        /**
         * 当前app的常用参数
         */
        public static final String APP_COMMON_PARAMS = "app_common_params";
    }
}
