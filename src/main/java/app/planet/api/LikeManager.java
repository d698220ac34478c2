/*
 * Keeps an in-memory set of item IDs the user has liked and sends like and unlike requests through
 * PlanetApi.postInteract. Each call wraps the caller's callback, so the set changes only when the
 * server answers with code 0, and only then is onSuccess forwarded. A non-zero code or a transport
 * error reaches the caller as onError. isLiked reads only the set, so it reflects just the likes
 * and unlikes that succeeded through this instance since it was created, not any state loaded from
 * the server.
 */
package app.planet.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltarel.data.BaseResponse;
import com.seltarel.data.note.LikeResponse;
import com.seltarel.http.NetworkClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 帖子点赞管理器
 * 在内存中维护点赞状态集合
 */
public class LikeManager {
    private static volatile LikeManager instance;
    private final Set<String> likedIds;

    public static LikeManager getInstance() {
        if (instance == null) {
            synchronized (LikeManager.class) {
                if (instance == null) {
                    instance = new LikeManager();
                }
            }
        }
        return instance;
    }

    private LikeManager() {
        likedIds = new HashSet<>();
    }

    /**
     * 判断帖子是否已点赞
     * @param itemId 帖子 ID
     * @return 是否已点赞
     */
    public boolean isLiked(@NonNull String itemId) {
        return likedIds.contains(itemId);
    }

    /**
     * 点赞帖子
     * @param itemId 帖子 ID
     * @param callback 结果回调
     */
    public void like(@NonNull String itemId, @Nullable NetworkClient.ResponseCallback<BaseResponse<LikeResponse>> callback) {
        NetworkClient.ResponseCallback<BaseResponse<LikeResponse>> wrappedCallback = new NetworkClient.ResponseCallback<BaseResponse<LikeResponse>>() {
            @Override
            public void onSuccess(@NonNull BaseResponse<LikeResponse> result) {
                // Code 0 is the only result treated as success; for example, a reply with code 1
                // leaves the set unchanged and turns the server's message into onError.
                if (result.getCode() == 0) {
                    LikeResponse data = result.getData();
                    likedIds.add(itemId);  // 本地添加
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new Exception(result.getMessage()));
                    }
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                if (callback != null) {
                    // Transport errors are rewrapped in a new Exception that keeps only the
                    // original message, so the caller loses the original type and stack trace.
                    callback.onError(new Exception(e.getMessage()));
                }
            }
        };

        // 调用 PlanetApi.postInteract
        PlanetApi.postInteract("/1/interact/like/do", new HashMap<String, Object>() {{
            // This anonymous HashMap subclass names the item as a note under the planets biz_id,
            // and postInteract serializes it as the JSON body.
            put("item_id", itemId);
            put("item_type", "note");
            put("biz_id", "planets");
        }}, wrappedCallback);
    }

    /**
     * 取消点赞帖子
     * @param itemId 帖子 ID
     * @param callback 结果回调
     */
    public void unlike(@NonNull String itemId, @Nullable NetworkClient.ResponseCallback<BaseResponse<LikeResponse>> callback) {
        NetworkClient.ResponseCallback<BaseResponse<LikeResponse>> wrappedCallback = new NetworkClient.ResponseCallback<BaseResponse<LikeResponse>>() {
            @Override
            public void onSuccess(@NonNull BaseResponse<LikeResponse> result) {
                if (result.getCode() == 0) {
                    LikeResponse data = result.getData();
                    // Removing an ID that was never in the set does nothing, so an unlike still
                    // succeeds locally even when this instance never recorded the like.
                    likedIds.remove(itemId);  // 本地移除
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new Exception(result.getMessage()));
                    }
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                if (callback != null) {
                    callback.onError(new Exception(e.getMessage()));
                }
            }
        };

        // 调用 PlanetApi.postInteract
        PlanetApi.postInteract("/1/interact/like/undo", new HashMap<String, Object>() {{
            put("item_id", itemId);
            put("item_type", "note");
            put("biz_id", "planets");
        }}, wrappedCallback);
    }
}
