/*
 * Groups string constants for the SDK: field names for package and device info, and path parts
 * appended to a server base URL. One of these, PATH_SDK_COLLECT, is joined by EventHelper to its
 * collect base URL.
 */
package com.uc.channelsdk.base.export;

public class Const {
    /**
     * Session keys, kept apart from the package and device groups below.
     */
    public static final String SESSION_TOKEN = "sessionToken";
    public static final String UT_SESSION_ID = "ut_session_id";
    // Package info.
    public static final String PACKAGE_INFO_BID = "bid";

    public static final String PACKAGE_INFO_CH = "ch";

    public static final String PACKAGE_INFO_SVER = "sver";

    public static final String PACKAGE_INFO_BTYPE = "btype";

    public static final String PACKAGE_INFO_SN = "sn";

    public static final String PACKAGE_INFO_BMODE = "bmode";

    public static final String PACKAGE_INFO_AID = "aid";

    /**
     * Same string as StatDef.Keys.CUSTOMIZED_ID.
     */
    public static final String PACKAGE_INFO_CID = "cid";

    public static final String PACKAGE_INFO_BUILD_SEQ = "bseq";

    public static final String PACKAGE_INFO_FLAG = "flag";

    public static final String PACKAGE_INFO_LANG = "lang";

    public static final String PACKAGE_INFO_PVER = "pver";

    public static final String PACKAGE_INFO_PRD = "prd";
    // Device info.
    public static final String DEVICE_INFO_UTDID = "utdid";
    public static final String DEVICE_INFO_UMID_TOKEN = "umid";

    public static final String DEVICE_INFO_OAID = "oaid";

    public static final String DEVICE_INFO_OAID_LATEST = "oaid_latest";
    public static final String DEVICE_INFO_HOST_IP = "hostIp";
    public static final String DEVICE_INFO_UT_UTDID = "utUtdid";
    public static final String DEVICE_INFO_HOST_IP_V6 = "hostIpV6";
    /**
     * A request path like the ones below, though declared above their heading comment.
     */
    public static final String PATH_SDK_COVER = "/v4/sdkCover";
    // Path part for server request.
    public static final String PATH_SDK_ACTIVE = "/v4/sdkActive";

    public static final String PATH_SDK_PULL_ACTIVE = "/v4/sdkPullActive";
    public static final String PATH_SDK_REACTIVE = "/v4/sdkReActivate";
    public static final String PATH_SDK_CLICK = "/v4/sdkClick";

    /**
     * Appended to collectBaseUrl by getCollectUrl to form the stat upload address.
     */
    public static final String PATH_SDK_COLLECT = "/v4/sdkCollect";

    public static final String PATH_SDK_POST_INFO = "/v4/sdkPostInfo";

    public static final String PATH_SDK_UTDID_REWRITE = "/v4/sdkUtdidRewrite";
}
