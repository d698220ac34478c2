/*
 * Builds and sends the planet feature's HTTP requests through NetworkClient.RequestBuilder. The
 * note list and planet detail go out as queries; follow, unfollow, like/unlike and vote go out as
 * POST requests with JSON bodies made by Fastjson. Each request gets a parser that turns the raw
 * JSON into a BaseResponse of the matching data type through a TypeReference subclass, and the
 * builder then delivers the result to the given callback. Planet detail requests are also kept in
 * the shared activeRequests list while in flight, and a TrackingCallback removes them by request
 * id after the delegate has run.
 */
package app.planet.api;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltarel.data.BaseResponse;
import com.seltarel.data.PlanetRouteData;
import com.seltarel.data.note.LikeResponse;
import com.seltarel.data.note.NoteData;
import com.seltarel.data.note.NoteListRequest;
import com.seltarel.data.note.VoteResponse;
import com.seltarel.data.planet.PlanetDetailData;
import com.seltarel.http.NetworkClient;
import com.seltarel.http.RequestHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PlanetApi {
    public static final int DEFAULT_VALUE = 0;

    // 状态跟踪：记录所有活跃的请求
    private static final CopyOnWriteArrayList<PlanetApi.RequestTracked> activeRequests = new CopyOnWriteArrayList<>();

    /**
     * 请求跟踪接口
     */
    public interface RequestTracked {
        /**
         * Entries are matched with equals on this id, so all handles that return the same id are
         * removed together.
         */
        String getRequestId();  // 从对象中提取 requestId
    }

    /**
     * 获取笔记列表
     * @param request 请求参数
     * @param callback 结果回调
     */
    public static RequestTracked getNoteList(@NonNull NoteListRequest request, @NonNull NetworkClient.ResponseCallback<BaseResponse<NoteData>> callback) {
        NetworkClient.RequestBuilder<BaseResponse<NoteData>> builder = new NetworkClient.RequestBuilder<>();
        // 设置路径
        builder.setPath("/1/note/list");
        // The method is set to GET explicitly here, while getPlanetDetail sets none and leaves it
        // to the builder's default.
        builder.setMethod("GET");

        // 添加 query 参数
        Map<String, String> params = new LinkedHashMap<>();
        // The LinkedHashMap keeps parameters in this fixed order. Scene and biz_id are always
        // sent; every other field is added only when it is non-null.
        params.put("scene", String.valueOf(request.getScene()));  // int -> String
        params.put("biz_id", "planets");
        if (request.getPlanetId() != null) params.put("planet_id", request.getPlanetId());
        if (request.getNoteIds() != null && !request.getNoteIds().isEmpty()) {
            // For example, note IDs [a, b, c] become note_ids=a,b,c, and an empty list is skipped
            // the same way as null.
            String joinedNoteIds = String.join(",", request.getNoteIds());
            params.put("note_ids", joinedNoteIds);
        }
        if (request.getChannelId() != null) params.put("channel_id", request.getChannelId());
        if (request.getAuthorId() != null) params.put("author_id", request.getAuthorId());
        if (request.getLastItemId() != null) params.put("last_item_id", request.getLastItemId());
        if (request.getLastSessionId() != null) params.put("last_session_id", request.getLastSessionId());
        if (request.getRefreshAction() != null) params.put("refresh_action", String.valueOf(request.getRefreshAction()));
        if (request.getTagId() != null) params.put("tag_id", request.getTagId());
        if (request.getPageSize() != null) params.put("page_size", String.valueOf(request.getPageSize()));
        if (request.getPressure() != null) params.put("pressure", String.valueOf(request.getPressure()));
        if (request.getPage() != null) params.put("page", String.valueOf(request.getPage()));
        builder.addParams(params);

        builder.setParser(new PlanetApi.NoteListParser());
        builder.setCallback(callback);

        // The handle is returned to the caller but, unlike planet detail, is not added to
        // activeRequests.
        RequestTracked handle = builder.execute();
        return handle;
    }

    static class NoteListParser implements NetworkClient.ResponseParser {
        @Override
        public Object parse(@NonNull String json) throws Exception {
            // Any Fastjson failure is rethrown as NetworkClient.ParseException with the original
            // as its cause; the other parsers here let exceptions pass unchanged.
            try {
                return JSON.parseObject(json, new NoteListResponseType().getType());  // Fastjson 解析，用类定义 Type
            } catch (Exception e) {
                throw new NetworkClient.ParseException("解析笔记列表失败: " + e.getMessage(), e);
            }
        }
    }

    public static void getPlanetDetail(@NonNull PlanetRouteData params, @NonNull NetworkClient.ResponseCallback<BaseResponse<PlanetDetailData>> callback) {
        // The caller's callback is wrapped first so that completion removes this request from
        // activeRequests. The wrapper learns its request id only after execute returns.
        TrackingCallback<BaseResponse<PlanetDetailData>> tracked = new TrackingCallback<>(callback);
        NetworkClient.RequestBuilder<BaseResponse<PlanetDetailData>> builder = new NetworkClient.RequestBuilder<>();
        builder.setPath("/1/planet/detail");
        builder.addParam("planet_id", params.getPlanetId());
        builder.setParser(new PlanetApi.PlanetDetailParser());  // 使用解析器
        builder.setCallback(tracked);  // 设置回调
        // 如果有可选参数，添加在这里
        if (params.getHotId() != null) {
            // The hot id is sent under the last_item_id query name.
            builder.addParam("last_item_id", params.getHotId());
        }
        // 执行请求并记录到 activeRequests
        RequestTracked handleObj = builder.execute();
        if (handleObj != null) {
            // The cast expects execute to return a RequestHandle here. Its request id is copied
            // into the wrapper before the handle is listed as active.
            RequestHandle handle = (RequestHandle) handleObj;
            tracked.setRequestId(handle.getRequestId());
            activeRequests.add(handleObj);
            String planetId = params.getPlanetId();
        }
    }

    static class PlanetDetailParser implements NetworkClient.ResponseParser {
        @Override
        public Object parse(@NonNull String json) throws Exception {
            // The TypeReference subclass keeps the full generic type
            // BaseResponse<PlanetDetailData> at runtime, which a plain class literal cannot carry.
            return JSON.parseObject(json, new PlanetDetailResponseType().getType());  // Fastjson 解析，用类定义 Type
        }
    }

    /**
     * 跟踪包装器：记录 requestId 并在请求结束时移出活跃请求列表
     * @param <T> 数据类型
     */
    private static class TrackingCallback<T> implements NetworkClient.ResponseCallback<T> {
        private final NetworkClient.ResponseCallback<T> delegate;  // 原始回调
        /**
         * While this is null, removeTracked returns without touching the list.
         */
        private String requestId;

        TrackingCallback(NetworkClient.ResponseCallback<T> delegate) {
            this.delegate = delegate;
        }

        /**
         * 移除跟踪条目（成功/失败时复用）
         */
        private void removeTracked() {
            if (requestId == null) return;
            String targetRequestId = requestId;
            // 移除 activeRequests 中匹配的条目（使用接口检查）
            List<PlanetApi.RequestTracked> toRemove = new ArrayList<>(PlanetApi.activeRequests);
            for (PlanetApi.RequestTracked requestTracked : toRemove) {
                if (targetRequestId.equals(requestTracked.getRequestId())) {
                    PlanetApi.activeRequests.remove(requestTracked);
                }
            }
        }

        void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(@NonNull T result) {
            // 调用原始回调
            if (delegate != null) {
                // In both onSuccess and onError the delegate runs before removal, so the request
                // still appears in activeRequests while the caller's callback runs.
                delegate.onSuccess(result);
            }
            // 移除条目（复用方法）
            removeTracked();
        }

        @Override
        public void onError(@NonNull Exception e) {
            // 调用原始回调
            if (delegate != null) {
                delegate.onError(e);
            }
            // 移除条目（复用方法）
            removeTracked();
        }
    }
    /**
     * 关注星球
     * @param planetId 星球 ID
     * @param callback 结果回调
     */
    public static void follow(@NonNull String planetId, @NonNull NetworkClient.ResponseCallback<BaseResponse<JSONObject>> callback){
        // 用 Map 构建请求体
        Map<String, Object> params = new HashMap<>();
        // The body is the JSON object {"planet_id": id}, sent as UTF-8 application/json.
        params.put("planet_id", planetId);
        String jsonBody = JSON.toJSONString(params);  // 序列化为 JSON

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody
        );

        NetworkClient.RequestBuilder<BaseResponse<JSONObject>> builder = new NetworkClient.RequestBuilder<>();
        // Same body shape as unfollow; only the path differs.
        builder.setPath("/1/planet/follow");
        builder.setMethod("POST");
        builder.setBody(body);
        builder.setCallback(callback);
        builder.setParser(new GenericResponseParser<>());
        builder.execute();
    }

    /**
     * 取消关注星球
     * @param planetId 星球 ID
     * @param callback 结果回调
     */
    public static void unfollow(@NonNull String planetId, @NonNull NetworkClient.ResponseCallback<BaseResponse<JSONObject>> callback){
        // 用 Map 构建请求体
        Map<String, Object> params = new HashMap<>();
        params.put("planet_id", planetId);
        String jsonBody = JSON.toJSONString(params);  // 序列化为 JSON

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody
        );

        NetworkClient.RequestBuilder<BaseResponse<JSONObject>> builder = new NetworkClient.RequestBuilder<>();
        // Mirrors follow with the unfollow path, and the result is not tracked.
        builder.setPath("/1/planet/unfollow");
        builder.setMethod("POST");
        builder.setBody(body);
        builder.setCallback(callback);
        builder.setParser(new GenericResponseParser<>());
        builder.execute();
    }

    // 通用泛型解析器：泛型 Type 在运行时擦除，用 Object 接收通用结构
    static class GenericResponseParser<T> implements NetworkClient.ResponseParser {
        /**
         * Whatever T is, the result is a BaseResponse<Object>, and Fastjson fills the data field
         * with a JSONObject when the payload is a JSON object.
         */
        @Override
        public Object parse(@NonNull String json) throws Exception {
            // 通用解析：Fastjson 按类定义的 Type 解析
            return JSON.parseObject(json, new ObjectResponseType().getType());
        }
    }
    /**
     * 通用点赞/取消点赞互动（POST）
     * @param path API 路径，如 "/1/interact/like/do"
     * @param params 自定义参数 Map，如 {"item_id": "1", "item_type": "note", "biz_id": "planets"}
     * @param callback 结果回调
     */
    public static <T> void postInteract(@NonNull String path, @NonNull Map<String, Object> params, @NonNull NetworkClient.ResponseCallback<BaseResponse<LikeResponse>> callback) {
        // Every map entry becomes a top-level JSON field. The path is used as given, and the reply
        // is always parsed as BaseResponse<LikeResponse> whatever the path is.
        String jsonBody = JSON.toJSONString(params);  // 使用通用 Map，Fastjson 序列化

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody
        );

        NetworkClient.RequestBuilder<BaseResponse<LikeResponse>> builder = new NetworkClient.RequestBuilder<>();
        builder.setPath(path);  // 动态路径
        builder.setMethod("POST");
        builder.setBody(body);
        builder.setCallback(callback);
        builder.setParser(new LikeParser());
        builder.execute();
    }

    // 点赞解析器：解析 BaseResponse<LikeResponse>
    static class LikeParser implements NetworkClient.ResponseParser {
        @Override
        public Object parse(@NonNull String json) throws Exception {
            return JSON.parseObject(json, new LikeResponseType().getType());
        }
    }

    /**
     * 投票
     * @param voteId 投票 ID
     * @param optionId 投票选项 ID
     * @param callback 结果回调
     */
    public static void vote(@NonNull String voteId, @NonNull String optionId, @NonNull NetworkClient.ResponseCallback<BaseResponse<VoteResponse>> callback) {
        // For voteId v1 and optionId o2, the body holds vote_id "v1", option_ids ["o2"] and biz_id
        // "planets"; the key order is not fixed because a HashMap is used.
        Map<String, Object> params = new HashMap<>();
        params.put("vote_id", voteId);
        params.put("option_ids", Collections.singletonList(optionId));  // 单个选项也以列表提交
        params.put("biz_id", "planets");
        String jsonBody = JSON.toJSONString(params);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody
        );

        NetworkClient.RequestBuilder<BaseResponse<VoteResponse>> builder = new NetworkClient.RequestBuilder<>();
        builder.setPath("/1/interact/vote/do");
        builder.setMethod("POST");
        builder.setBody(body);
        builder.setCallback(callback);
        builder.setParser(new VoteParser());
        // The vote result reaches the caller only through the callback; nothing is tracked or
        // returned.
        builder.execute();
    }
    // 投票解析器：解析 BaseResponse<VoteResponse>
    static class VoteParser implements NetworkClient.ResponseParser {
        @Override
        public Object parse(@NonNull String json) throws Exception {
            return JSON.parseObject(json, new VoteResponseType().getType());
        }
    }

}
