/*
 * Holds build-wide constants and runtime switches for the SDK: API version, build and environment
 * flags, service endpoints, shell and core versions, and debug and feature switches. Final fields
 * are fixed at compile time or class init. The non-final statics can be reassigned at runtime, and
 * every reader sees the change. SKIP_AD_VERIFY is read by AdAuditVerifier.verify. Loading the
 * class also turns off ExceptionReporter debug mode.
 */
package com.elravo.sdk.business.config.local;

import android.os.Build;

import com.elravo.baseutil.ExceptionReporter;

public final class SdkConstants {

    /**
     * Sent as "api_ver" in the ForceAdConfigLoader request.
     */
    public static final String API_VERSION = "2.0";

    /**
     * Read once from Build.VERSION.SDK_INT when the class is initialized.
     */
    public static final int ANDROID_SDK_VERSION = Build.VERSION.SDK_INT;

    public static final boolean IS_OVERSEA_BUILD = false;
    public static final boolean IS_RELEASE_BUILD = true;

    public static final String BIDDING_ENQUIRY_PRICE_URL = "http://enquiry.example/adns/noah/bidding_server/enquiry_price";
    public static final boolean IS_ONLINE_ENV = true;
    public static final String DEFAULT_PARAM_KEY = "";
    public static final String DEFAULT_PARAM_VALUE = "";
    public static final String BIDDING_PRICE_REQUEST_URL = "http://price.example/sdkserver/price_request";

    public static final String UC_NOVEL_FEED_CONFIG_URL = "https://cfg.example/novel_feed_config";
    public static final String REALTIME_CONFIG_URL = "https://cfg.example/realtime_config";

    public static final String SDK_LOG_URL = "https://tracker.example/sdk_log";
    public static final String CHARGE_LOG_URL = "http://charge.example/logserver/chargelog";

    //广告请求的请求地址
    public static final String AD_REQUEST_URL = "http://adserver.example/adsserver/noah_sdk_ad_request";

    public static final String MEDIATIONS_URL = "http://mediation.example/mediations";
    public static final String MEDIATIONS_BACKUP_URL = "http://mediation.example/mediations";
    public static final String AD_LOG_URL = "http://adtrack.example/track/noah/ad_log";

    public static final String SDK_LOG_BACKUP_URL = "https://tracker.example/sdk_log";
    public static final String SDK_LOG_BACKUP_URL_2 = "https://tracker.example/sdk_log";
    public static final String SDK_LOG_BACKUP_URL_3 = "https://tracker.example/sdk_log";

    /**
     * Not final, so other code may overwrite these version values at runtime.
     */
    public static String SHELL_VERSION_NAME = "1.5.0";
    public static int SHELL_VERSION_CODE = 424;
    public static int SHELL_MIN_VERSION_CODE = 424;
    public static String PLUGIN_VERSION_NAME = "1.0.0";
    public static String CORE_VERSION_NAME = "3.5.2.0";

    public static boolean DEBUG = false;

    public static boolean WEBVIEW_DEBUG = false;

    public static int CONFIG_LEVEL = 2;
    public static boolean DEFAULT_SWITCH_ON = true;

    /**
     * While true, AdAuditVerifier.verify reports true without sending a request.
     */
    public static boolean SKIP_AD_VERIFY = true;
    public static boolean DEFAULT_SWITCH_OFF = false;

    public static boolean SECONDARY_SWITCH_OFF = false;

    public static String SDK_UPGRADE_URL = "https://upgrade.example/sdkserver/getupgradesdk";

    static {
        // Runs on first use of SdkConstants and sets ExceptionReporter.DEBUG to false, whatever
        // value it had before.
        ExceptionReporter.DEBUG = false;
    }
}
