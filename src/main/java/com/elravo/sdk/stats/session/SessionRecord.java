/*
 * Holds one session's telemetry as JSON: two parameter objects set by the owner, an ordered list
 * of step objects, and a status that marks when the record can be written out. Callers fill it
 * through the setters and addData, end it with setState, and read it back through isEnded and
 * toJson, which nests the parts under the common_param, pub_param and data keys. The nested
 * classes supply the key, action and phase strings used across the session stats code. Nothing
 * here synchronizes access, so a record must not be changed from two threads at once.
 */
package com.elravo.sdk.stats.session;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个会话的记录
 */
public class SessionRecord {
    /**
     * Status codes kept as int constants inside an annotation type, whose fields are implicitly
     * public static final; the same annotation marks the state field and the setState parameter. A
     * new record starts at notStart, and only end makes isEnded return true.
     */
    public @interface SessionStatus {
        int notStart = -1;
        int START = 1;
        int end = 2;
    }

    /**
     * Key strings shared by records, the SessionStats helpers and the uploader; they become JSON
     * object keys, so two constants holding the same string write to the same slot.
     */
    public static final class ParamKey {

        /**
         * 框架级：做groupby统计的基础字段
         */
        public static final String SLOT_KEY = "slot_key";
        public static final String CREATIVE_TYPE = "creative_type";
        public static final String PLACEMENT_ID = "placement_id";

        /**
         * 事件级：描述连续行为的上下文相关信息
         */
        public static final String SESSION_ID = "session_id";
        public static final String ACTION_TYPE = "action_type";
        public static final String ACTION_CATEGORY = "action_category";
        public static final String MS_TIMESTAMP = "ms_timestamp";

        public static final String TIMESTAMP = "timestamp";
        public static final String ADN_ID = "adn_id";
        public static final String LEVEL_ID = "level_id";
        public static final String RERANK_PRIORITY = "rerank_priority";
        public static final String BID_PRIORITY = "bid_priority";
        public static final String ADN_NODE_TYPE = "adn_node_type";
        public static final String SEARCH_ID = "search_id";
        public static final String PRE_SESSION_ID = "pre_session_id";
        public static final String IDEA_ID = "idea_id";
        public static final String ADN_BID_TYPE = "adn_bid_type";

        public static final String TITLE = "title";
        public static final String DESCRIPTION = "desc";
        public static final String STATUS = "status";
        public static final String ERROR_CODE = "error_code";
        public static final String DATA = "data";

        public static final String IS_ASSIST = "is_assist";
        public static final String GET_ASSET_SEQUENCE = "get_asset_sequence";
        public static final String BIDDING_FROM = "bidding_from";
        public static final String BIDDER_NAME = "biddername";
        public static final String PRIORITY = "priority";
        public static final String LOADED = "loaded";
        public static final String PRICE = "price";
        public static final String FLOOR_PRICE = "floor_price";
        public static final String SEARCH_PRICE_ID = "search_price_id";
        public static final String TRAFFIC_IDS = "traffic_ids";
        public static final String CURRENCY = "currency";
        public static final String PRICE_AND_AD = "price_and_ad";
        public static final String AD_TYPE = "ad_type";
        public static final String RTA_TYPE = "rta_type";

        /**
         * 基础字段
         */
        public static final String SDK_API_VER = "sdk_api_ver";

        public static final String SDK_DMP_LABEL = "sdk_dmp_label";

        /**
         * 挂载的参数字段
         */
        public static final String COMMON_PARAM = "common_param";
        public static final String PUB_PARAM = "pub_param";

        public static final String ASSET_RECEIVE_TIMESTAMP = "asset_receive_timestamp";
        public static final String PRICE_RE_COST = "price_re_cost";
        public static final String BIDDING_TYPE = "bidding_type";
        public static final String PRICE_SE_TP = "price_se_tp";
        public static final String AD_SEARCH_ID = "ad_search_id";
        public static final String BID_TYPE = "bid_type";
        public static final String BID_RESULT = "bid_result";

        public static final String MEDIA_OPT = "media_opt";
        public static final String SOURCE = "source";

        public static final String APP_ID = "app_id";
        public static final String APPID = "appid";
        /**
         * Same string as AD_TYPE, so putting both into one JSONObject keeps only the value put
         * last.
         */
        public static final String AD_TYPE_KEY = "ad_type";
        public static final String USE_DYNAMIC_PRIORITY = "use_dynamic_priority";

        public static final String FLOOR_PRICE_FROM = "floor_price_from";
        public static final String RERANK_CACHE = "rerank_cache";
        public static final String RERANK_FROM = "rerank_from";
        public static final String RERANK_SUB_FROM = "rerank_sub_from";
        public static final String AD_ACCOUNT_ID = "ad_account_id";

        public static final String AD_IND1 = "ad_ind1";
        public static final String AD_IND2 = "ad_ind2";
        public static final String AD_IND3 = "ad_ind3";

        public static final String LEVEL_TYPE = "level_type";

        /**
         * 动态价格
         */
        public static final String DYNAMIC_PRIORITY = "dynamic_priority";
        public static final String TSL_SCORE = "tsl_score";

        // 实验id
        public static final String EXP_IDS = "exp_ids";

        public static final String MEDIATION_SERVER_IP = "mediation_server_ip";

        /**
         * 序列化的KV对
         */
        public static final String KV_PAIRS = "kv_pairs";
        public static final String MEDIATION_KV_PAIRS = "mediation_kv_pairs";
        public static final String REALTIME_KV_PAIRS = "realtime_kv_pairs";

        public static final String CACHE = "cache";
        public static final String ADN_APP_KEY = "adn_app_key";

        public static final String APP_KEY = "app_key";

        public static final String PID_CNT = "pid_cnt";

        public static final String INSURANCE_LOAD = "insurance_load";
        public static final String INSURANCE_LOAD_TYPE = "insurance_load_type";//保底流量类型
        public static final String INSURANCE_LOAD_RATE = "insurance_load_rate";//保底比例
        public static final String INSURANCE_LOAD_INDEX = "insurance_load_index";//保底位次

        public static final String QUOTE_PRICE_ADN_ID = "quote_price_adn_id";

        public static final String REQUEST_ADN_INFO = "request_adn_info";
        public static final String ADN_PRICE_INFO = "adn_price_info";
        public static final String ADN_AD_INFO = "adn_ad_info";
        public static final String WIN_STATUS = "win_status";
        public static final String GET_ASSET_STATUS = "get_asset_status";
        public static final String ASSIST_PRIORITY = "assist_priority";
        public static final String BID_INFO = "bid_info";
        public static final String BID_INFO_ADV_INFO = "bid_info_adv_info";
        public static final String S_P_DISCT = "s_p_disct";
        public static final String A_P_DISCT = "a_p_disct";
        public static final String REQUEST_ID = "request_id";
        public static final String MAX_CACHE_NUM = "max_cache_num";
        public static final String SUPPORT_RERANK_CACHE = "support_rerank_cache";
        public static final String ALL_DATA = "all_data";

        public static final String TSL_LAMBDA = "tsl_lambda";
        public static final String TSL_BN = "tsl_bn";

        public static final String AD_FORBIDDEN = "ad_forbidden";
        public static final String APP_SCENE = "app_scene";
        public static final String SCALE_TYPE = "scale_type";
        public static final String AD_PROCESS = "ad_process";
        public static final String AD_PROCESS_OUTER = "ad_process_outer";
        public static final String DOWNGRADE_TYPES = "downgrade_types";

        public static final String APP_SCENE_NAME = "app_scene_name";
        public static final String HC_STYLE_ID = "hc_style_id";
        public static final String CH_EXECUTE_FINISH = "ch_execute_finish";
        public static final String CH_REQ_POS = "ch_req_pos";
        public static final String ADN_REQUEST_ID = "adn_request_id";

        public static final String AD_AUTO_TEST_ID = "ad_auto_test_id";
    }

    /**
     * Action names; SessionStats.getActionName chooses between AD_PRELOAD and AD_GET for a
     * request.
     */
    public static final class ActionName {
        public static final String AD_PRELOAD = "ad_preload";
        public static final String AD_GET = "ad_get";
        public static final String AD_SHOW = "ad_show";
        public static final String AD_CLICK = "ad_click";
        public static final String VIDEO_START = "video_start";
        public static final String VIDEO_END = "video_end";
        public static final String VIDEO_PAUSE = "video_pause";
        public static final String VIDEO_RESUME = "video_resume";
    }

    /**
     * Phase names of the kind passed as the phaseName argument of the SessionStats logging
     * methods.
     */
    public static final class PhaseName {
        public static final String PHASE_AD_LOAD = "phase_ad_load";
        public static final String PHASE_AD_LOADED = "phase_ad_loaded";
        public static final String PHASE_AD_REQUEST_ENQUIRY_PRICE = "phase_ad_request_enquiry_price";
        public static final String PHASE_AD_RECEIVE_ENQUIRY_PRICE = "phase_ad_receive_enquiry_price";
        public static final String PHASE_AD_REQUEST_GET_ASSET = "phase_ad_request_get_asset";
        public static final String PHASE_AD_RECEIVE_GET_ASSET = "phase_ad_receive_get_asset";
        public static final String PHASE_AD_REQUEST_GET_ASSET_PRICE = "phase_ad_request_get_asset_price";
        public static final String PHASE_AD_RECEIVE_GET_ASSET_PRICE = "phase_ad_receive_get_asset_price";
        public static final String PHASE_AD_AUCTION = "phase_ad_auction";
        public static final String PHASE_AD_SHOW = "phase_ad_show";
        public static final String PHASE_AD_CLICK = "phase_ad_click";
        public static final String PHASE_VIDEO_START = "phase_video_start";
        public static final String PHASE_VIDEO_END = "phase_video_end";
        public static final String PHASE_VIDEO_PAUSE = "phase_video_pause";
        public static final String PHASE_VIDEO_RESUME = "phase_video_resume";
        public static final String EVENT_OTHER = "event_other";
    }

    /**
     * Builds a new SimpleDateFormat on each call, because that class keeps mutable state and is
     * not thread-safe, so a shared instance would need locking. The output has milliseconds and a
     * numeric zone offset, and follows the device's default locale and time zone.
     */
    private String formatTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.getDefault());
        Date dt = new Date();
        return sdf.format(dt);
    }

    /**
     * Stored by reference in setCommonParam and emitted under common_param only when non-null.
     */
    private JSONObject commonParam;//聚合查询参数
    /**
     * Comes from setPubParam or is created lazily by setSessionId; setSessionId writes into
     * whichever object is held, including one the caller passed in.
     */
    private JSONObject pubParam;//公共基础参数
    /**
     * Steps in the order addData received them. The field is never reassigned, so toJson always
     * emits a data array, which is empty if no step was added.
     */
    private List<JSONObject> dataList = new ArrayList<>();//流程步骤
    @SessionStatus
    private int state = SessionStatus.notStart;//会话状态

    /**
     * True only for the end status; SessionStatsManager uses it to choose which records to write
     * out.
     */
    public boolean isEnded() {
        return state == SessionStatus.end;
    }

    /**
     * Builds a new wrapper on each call but puts the held objects into it rather than copies, so
     * later edits to them also show up in an earlier result. A JSONException would leave only the
     * keys put before it, and the method still returns that object.
     */
    public JSONObject toJson() {
        JSONObject jsonMsg = new JSONObject();
        try {
            if (commonParam != null) {
                jsonMsg.put(ParamKey.COMMON_PARAM, commonParam);
            }
            if (pubParam != null) {
                jsonMsg.put(ParamKey.PUB_PARAM, pubParam);
            }
            // Always true here, because the field is initialised at declaration and never set to
            // null.
            if (dataList != null) {
                JSONArray jsonDataList = new JSONArray();
                for (JSONObject jsonObject : dataList) {
                    jsonDataList.put(jsonObject);
                }
                jsonMsg.put(ParamKey.DATA, jsonDataList);
            }

        } catch (JSONException ignored) {
        }
        return jsonMsg;
    }

    /**
     * Makes sure pubParam exists, then writes session_id into it, replacing any earlier
     * session_id. If this runs before setPubParam, the later setPubParam replaces the object and
     * this value is lost.
     */
    public void setSessionId(@NonNull String sessionId) {
        if (pubParam == null) {
            pubParam = new JSONObject();
        }
        try {
            pubParam.put(ParamKey.SESSION_ID, sessionId);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Replaces any earlier object. No copy is taken, so the caller's object becomes part of the
     * record.
     */
    public void setCommonParam(@NonNull JSONObject param) {
        this.commonParam = param;
    }

    /**
     * Replaces any earlier object, including one that setSessionId created, along with the
     * session_id it held.
     */
    public void setPubParam(@NonNull JSONObject param) {
        this.pubParam = param;
    }

    /**
     * Stamps the step with a formatted local time and epoch milliseconds, overwriting any
     * timestamp or ms_timestamp the caller set, then appends the caller's own object. The two
     * values come from separate clock reads and can differ slightly.
     */
    public void addData(@NonNull JSONObject param) {
        try {
            param.put(ParamKey.TIMESTAMP, formatTimestamp());
            param.put(ParamKey.MS_TIMESTAMP, System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        dataList.add(param);
    }

    /**
     * Sets any status without checking the transition. Moving from end back to START makes isEnded
     * false again, which keeps the record out of the next save.
     */
    public void setState(@SessionStatus int state) {
        this.state = state;
    }
}
