/*
 * Contract for a controller of a video article list: it reports playback state, loads articles and
 * notifies SolviRexListener instances, and exposes the current URL, the article list and an extra
 * JSONObject. It also saves an article and requests permissions. The annotations mark the URL,
 * extra info and callbacks as nullable, and the article list and listeners as non-null.
 */
package solvirex.callback;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface SolviRexController {

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 添加监听
     */
    void addListener(@NotNull SolviRexListener listener);

    /**
     * 加载视频信息列表
     */
    void loadArticles(int loadAfterSuccess, @NotNull SolviRexListener listener);

    /**
     * 获取 当前网页访问的url
     */
    @Nullable
    String getCurrentUrl();

    /**
     * 获取 当前视频列表
     */
    @NotNull
    List<QkVideoPlayArticle> getArticles();

    /**
     * 获取 当前视频的 extra
     */
    @Nullable
    JSONObject getExtraInfo();

    /**
     * 保存视频
     */
    void saveArticle(@NotNull QkVideoPlayArticle currentVideoInfo, @Nullable ValueCallback<String> currentVideo);


    /**
     * Takes two nullable Boolean callbacks, one for the request and one for denial, so a caller
     * may pass null for either.
     */
    void requestPermissions(int i, @Nullable ValueCallback<Boolean> requestCallback, @Nullable ValueCallback<Boolean> deniedCallback);
}
