/*
 * Collects the shared string keys used for package and manifest JSON fields. It also holds integer
 * codes for match type, UT reporting, download occasion, hardcode path mode and download errors.
 * ParsJsonParser implements this interface so it can use the keys without qualification.
 */
package com.uc.pars.util;

public interface ParsConst {

    String KEY_CDN_DOWNLOAD_URL = "cdn_url";
    String KEY_ENABLE_PCDN = "enable_pcdn";
    String MATCH_URLS = "match_urls";
    String KEY_OLD_VER = "OLD_VER";

    String TAG_NAME = "name";
    String TAG_PRIORITY = "dl_priority";
    String TAG_LEVEL = "level";
    String TAG_SUB_MANIFEST = "sub_manifest";
    String TAG_ETAG = "etag";
    String TAG_LAST_MODIFIED = "last_modified";
    String TAG_DISABLE_VER = "disable_version";
    String TAG_MANIFEST_URL = "manifest_url";

    /**
     * Name of the top-level JSON array that ParsJsonParser reads and writes.
     */
    String TAG_ARRAY = "data";
    String TAG_MANIFEST_DATA = "manifest_data";
    String TAG_OCCASION = "dl_occasion";
    String TAG_BUNDLE_VERSION = "bundle_version";
    String TAG_BUNDLE_PATH = "bundle_path";
    String TAG_BUNDLE_URL = "bundle_url";
    String TAG_SEC_BUNDLE_URL = "sec_bundle_url";
    String TAG_MD5 = "md5";
    String TAG_SIZE = "size";
    String TAG_BUNDLE_TYPE = "bundle_type";
    String TAG_EXTRA_INFO = "extra_info";
    String TAG_EMPTY_PKG = "is_empty";
    String TAG_DL_STATE = "dl_state";
    String TAG_DL_SOURCE = "dl_source";
    String TAG_DL_MANIFEST_STATE = "dl_manifest_state";
    String TAG_DOWNLOAD_INFO = "dl_info";
    String TAG_HARD_CODE = "hd";
    String TAG_DEGRADE_TIME = "degrade_time";

    /** 转换方式: 前缀匹配 */
    int MATCH_TYPE_PREFIX = 0;

    /** UT 上报 */
    int UT_EVENT_ID = 66602;

    /***
     * UT 上报 Action 类型
     */
    int TYPE_OTHERS = 0;           //其他
    int TYPE_DOWNLOAD = 1;         //下载事件
    int TYPE_DOWNLOAD_RETRY = 2;

    /**
     * Download occasion codes: on upgrade, on demand, or on a manual request.
     */
    int DOWNLOAD_ON_UPGRADE = 1;   //升级拉包
    int DOWNLOAD_ON_NEEDED = 2;  //按需拉包
    int DOWNLOAD_MANUAL_DOWNLOAD = 3;  //手动请求拉包

    /**
     * 硬编码路径类型
     */
    int HARDCODE_MODE_PATH = 1;     // 从本地 bundle_path 作为路径 root 加载
    int HARDCODE_MODE_ASSETS = 2;   // 从 assets bundle_url 作为路径 root 加载

    /**
     * Negative codes for bundle load, bundle path and bundle parse failures.
     */
    class DownloadError {
        public static final int NATIVE_LOAD_BUNDLE_ERROR = -20001;
        public static final int BUNDLE_PATH_ERROR = -20002;
        public static final int PARSER_BUNDLE_ERROR = -20003;
    }
}
