/*
 * String constants for JSON field names, scene, protocol and resolution values, HTTP method names
 * and API paths, plus int message types and priorities.
 */
package com.evvevel.interact.framework.adapter.http;

public class EvveVelNetConst {
    public static final String CONTENT_TYPE = "application/json";

    /**
     * Plain method names; request method is a free String, so these are the spellings to use.
     */
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_PUT = "PUT";

    /**
     * Top-level JSON field names.
     */
    public static final String ERROR = "error";
    public static final String CODE = "code";
    public static final String DATA = "data";
    public static final String SERVER_RES = "server_res";

    /**
     * Kept next to CODE; at 2000000 it lies far outside the 200 to 299 range that
     * EvveVelHttpResponse.isSuccessful tests.
     */
    public static final int CODE_SUCCESS = 2000000;

    /**
     * biz type
     */
    public static final String BIZ_U_LIVE = "evvevel";

    /**
     * keys
     */
    public final static String LIVE_ROOM_ID = "room_id";
    public final static String LIVE_CID = "live_cid";
    public static final String LIVE_STATUS = "live_status";
    public static final String SCENE = "scene";
    /**
     * Values for the SCENE field.
     */
    public static final String SCENE_FULL_SCREEN = "fullscreen";
    public static final String SCENE_FEED = "feed";
    public static final String ANCHOR_ID = "anchor_id";
    public static final String STREAM_LIST = "stream_list";
    public static final String STREAM_INFO = "stream_info";
    public static final String TOPIC_ID = "topic_id";
    public static final String BIZ_ID = "biz_id";
    public static final String BIZ_TYPE = "biz_type";
    public static final String EVVEVEL_ID = "evvevel_id";
    public static final String STREAM_CONFIG = "stream_config";
    public static final String PULL = "pull";
    /**
     * Protocol names, paired with PROTOCOL and SUPPORT_PROTOCOLS.
     */
    public static final String RTMP = "rtmp";
    public static final String FLV = "flv";
    public static final String RESOLUTION = "resolution";
    /**
     * Resolution tiers for RESOLUTION, alongside P_1080.
     */
    public static final String SUPER = "super";
    public static final String HIGH = "high";
    public static final String NORMAL = "normal";
    public static final String PROTOCOL = "protocol";
    public static final String SUPPORT_BITRATE_ADAPTIVE = "support_bitrate_adaptive";
    public static final String STREAM_TYPE = "stream_type";
    public static final String INTERACT = "interact";
    public static final String SEEK_TIME = "seek_time";
    public static final String PULL_URL = "pull_url";
    public static final String PULL_URL_LIST = "pull_url_list";
    public static final String LIKE_COUNT = "like_count";
    public static final String MSG_TYPE = "msg_type";
    public static final String MSG_PRIORITY = "priority";
    public static final String MSG_BODY = "msg_body";
    public static final String CODEC = "codec";
    public static final String TEXT = "text";

    public static final String RTS = "rts";
    public final static String P_1080 = "p_1080";
    public final static String SIZE = "size";
    /**
     * Name states the unit as milliseconds.
     */
    public final static String EXPIRE_TIME_IN_MILLS = "expire_time_in_mills";
    public final static String STREAM_STATUS = "stream_status";
    public final static String SUPPORT_PROTOCOLS = "support_protocols";
    public static final String MIN_BUFFER = "min_buffer";
    public static final String MAX_BUFFER = "max_buffer";
    public static final String BUFFER = "buffer";

    /**
     * NS
     */
    public final static String PATH_LIVE_JOIN = "/api/live/join?";
    public final static String PATH_LIVE_DETAIL = "/api/live/detail?";
    public static final String PATH_LIVE_RECORD_DETAIL = "/api/record/detail?";
    public final static String PATH_PULL_INIT = "/api/evvevel/pull/init?";
    public final static String PATH_PULL_PARSE = "/api/evvevel/pull/parse?";
    public final static String PATH_LIVE_LEAVE = "/api/live/leave?";
    public final static String PATH_INTERACT_QUERY = "/api/evvevel/interact/query?";
    /**
     * These two have no leading slash, unlike the others, so joining them to a base differs.
     */
    public final static String PATH_BARRAGE = "client/msg/barrage?";
    public final static String PATH_LIKE = "client/msg/like?";
    /**
     * No trailing "?", so a query string would need its own separator.
     */
    public final static String PATH_RECORD_MASSAGE = "/client/msg/pull/barrage";

    /**
     * MSG TYPE
     */
    public final static int MSG_TYPE_STREAM = 10000;
    /**
     * Message type codes, as ints rather than strings.
     */
    public final static int MSG_TYPE_STATE = 10001;
    public final static int MSG_TYPE_QOS = 10010;
    public final static int MSG_TYPE_DYNAMIC = 30010;
    /**
     * Priorities order low below default below high: -1, 0, 1.
     */
    public final static int PRIORITY_LOW = -1;
    public final static int PRIORITY_DEFAULT = 0;
    public final static int PRIORITY_HIGHT = 1;

}
