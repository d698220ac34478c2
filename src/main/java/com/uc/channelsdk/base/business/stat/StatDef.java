/*
 * Holds the string constants for stat uploads: the category EventHelper tags every event with, the
 * two keys under which encodeData repeats category and event id, the event id codes, and the field
 * names used in event maps.
 */
package com.uc.channelsdk.base.business.stat;

public interface StatDef {
    /**
     * Both EventHelper.onEvent overloads pass this as the category, so every event sent through
     * EventHelper carries it.
     */
    String CATEGORY = "ad_sdk";

    // the key of data category
    String KEY_CATEGORY = "st_name";
    /**
     * Paired with KEY_CATEGORY by encodeData. These two keys are added on top of ch_category and
     * ch_eventid, so each upload holds the category and event id twice.
     */
    String KEYI_EVENT_ID = "st_tm";

    /**
     * Codes passed as eventId to EventHelper.onEvent.
     */
    interface EventId {
        String ACTIVATE_START_APP = "a_st_ap";
        String ACTIVATE_START_REQUEST = "a_st_req";
        String ACTIVATE_RECEIVE_RESPONSE = "a_re_re";
        String ACTIVATE_REQUEST_RET = "a_req_rt";
        String ACTIVATE_UCWEB_COMPATIBLE = "ucweb_cmpt";
        String ACTIVATE_CLICK_BACK = "a_cl_bk";
        String ACTIVATE_SHOW_BACK = "a_sw_bk";
        String REACTIVATE_RECEIVE_RESPONSE = "r_a_re_re";
        String REACTIVATE_REQUEST_RET = "r_a_req_rt";
        String REACTIVATE_START_REQUEST = "r_a_st_req";
        String HOST_START_DOWNLOAD = "c_st_dl";
        String HOST_RECEIVE_RESPONSE = "c_re_re";
        String HOST_INSTALL_FINISH = "c_il_fh";
        String HOST_START_APP = "c_st_ap";
    }

    /**
     * Field names for event maps. APP_KEY through SDK_VERSION are filled by buildCommonParams for
     * every event, while EventHelper itself sets none of the others.
     */
    interface Keys {
        String ERROR_CODE = "err_cd";

        String IN_ACTIVE_DAYS = "inActiveDays";

        String FINGER_PRINT = "fr_pt";
        // general                  公共字段
        String APP_KEY = "app_key";

        String ANDROID_ID = "and_id";

        String IMEI = "imei";
        // Android only
        String MAC_ADDRESS = "mac";

        String OS_VERSION = "os_ver";
        String PACKAGE_NAME = "pkg_nm";
        String PACKAGE_VERSION_NAME = "pkg_ver_nm";
        String BRAND = "bd";
        String MODEL = "ml";
        String SDK_TYPE = "sdk_type";
        String SDK_VERSION = "sdk_ver";

        // sdkClick event               点击事件
        String MATCH_RESULT = "mh_rt";
        String UCWEB_ORIGIN_LINK = "ucweb_link";
        String UCLINK_ORIGIN_URI = "uclink_org_uri";
        String UCWEB_CONVERTED_UCLINK = "convert_uclink";
        String MATCH_RESULT_BID = "mh_bid";
        String MATCH_RESULT_CHANNEL = "mh_ch";
        String MATCH_RESULT_BTYPE = "mh_bt";
        String SOURCE_BID = "src_bid";
        String SOURCE_CHANNEL = "src_ch";
        String SOURCE_SCENE = "src_scene";
        String DEEP_LINK = "dp_lk";
        String RETURN_ACTIVITY = "rt_ac";// return activity
        String UCLINK_INVOKE = "uk_ivk";
        // activate event               激活事件
        String ACTIVATION_TIMESTAMP = "ac_time";
        String ACTIVATION_TIME_DURATION = "ac_tm_dur";
        String OPEN_URL = "open_url";
        String OPEN_URL_HOST = "url_host";
        String ACTIVATION_REQUEST_ID = "ac_req_id";
        // download event 存储下载信息的字段
        // download host app
        String USE_MARKET_DOWNLOAD = "us_mk_dl";// key of use market download
        String DOWNLOAD_HOST_APP_SUCCESS = "dl_ht_ap_suc";//use market download status
        // download market successful?
        String DOWNLOAD_MARKET_SUCCESS = "dl_mk_suc";
        String WRITE_LOCAL = "wt_lc";
        /**
         * Same string as Const.PACKAGE_INFO_CID.
         */
        String CUSTOMIZED_ID = "cid";
        String SOURCE_PACKAGE = "src_pkg";
        String SOURCE_APP_NAME = "src_app_nm";

        /**
         * A prefix rather than a whole key, unlike the other entries.
         */
        String EXT_PREFIX = "ext_"; // extend field

        // matching event    匹配事件
        String PRD = "prd";
        String AD_INVOKE_TYPE = "ivk_tp";// invoke type
        String AD_RESULT = "ad_rt";
        String REQUEST_TYPE = "rt_tp";
        String ACTION = "act";
        String TARGET_PACKAGE_NAME = "tgt_pkg"; //target package name
    }
}
