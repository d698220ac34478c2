/*
 * Keeps the article list for a video feed seeded from a JSON params object, and fetches further
 * recommendation pages and fresh play URLs. addListener builds one seed article from the params,
 * reports it, then calls loadArticles(0). loadArticles asks for a six-item page through
 * RequestRecVideoPerformer when the position is near the end of the list, then appends the results
 * and advances pageIndex. requestPermissions, only for a URL about to expire, and saveArticle,
 * always, use RequestExchangeUrlPerformer with the article's umsId. The static requesting flag is
 * shared by every instance and stops page requests from overlapping.
 */
package com.alrivik.feature.solvirex.model.search;

import app.videourl.VideoUrlExchangeCallback;
import app.videourl.PlayArticleUrlCallback;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import cms.PelreTo;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.search.QkVFSearchArticle;
import com.alrivik.feature.solvirex.bean.search.QkVideoPlayArticleBean;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import solvirex.SolviRexLog;
import solvirex.callback.SolviRexController;
import solvirex.callback.SolviRexListener;

public class QkVFSearchModel implements SolviRexController {
    /**
     * Holds the seed article, if kept, followed by every fetched page in order; getArticles
     * returns this same list, so callers see later appends.
     */
    List<QkVideoPlayArticle> articles = new ArrayList<>();
    /**
     * Sent as pageNum and starts at 0; it rises by one only after a non-empty page arrives, so an
     * empty or failed reply leads to the same page being asked for again.
     */
    private int pageIndex;
    private String recUrl;
    /**
     * Static, so one flag covers all instances; it is set before a page request and cleared either
     * by a bean arriving or by the task handed to ThreadManager.x.
     */
    private static volatile boolean requesting = false;
    private final JSONObject initParams;
    private JSONObject json;
    private String initData = "";

    /**
     * With null params, recUrl and json stay null and initData stays empty; for present params,
     * optString turns missing keys into empty strings.
     */
    public QkVFSearchModel(JSONObject params) {
        initParams = params;
        pageIndex = 0;
        articles.clear();
        // Clearing the shared flag here also drops the guard for a page request another instance
        // may still have pending.
        requesting = false;
        if (initParams != null) {
            this.json = params;
            this.recUrl = params.optString("recUrl");
            this.initData = params.optString("initData");
            SolviRexLog.logInfo("QkVFSearchModel", "initQkVFInfo rec:" + (recUrl != null ? recUrl : "")
                    + "initData:" + !TextUtils.isEmpty(this.initData));
        }
    }

    /**
     * Reports false through the first callback and never calls observer when the position is out
     * of range, playInfo is null or the URL is not close to expiry; otherwise it reports true and
     * routes observer through PlayArticleUrlCallback.
     */
    @Override
    public void requestPermissions(int position, ValueCallback<Boolean> shouldExChangeVideoUrlCallback, ValueCallback<Boolean> observer) {
        boolean shouldExChangeVideoUrl = false;
        if (articles.size() > position) {
            QkVideoPlayArticle article = articles.get(position);
            long currentTimeMillis = System.currentTimeMillis();
            SolviRexLog.logInfo("QkVFSearchModel", "exChangeVideoUrlIfExpire");
            QkVideoPlayArticle.PlayInfoBean playInfo = article.playInfo;
            if (playInfo != null) {
                // A non-positive expireDate never triggers an exchange; with expireDate = now +
                // 30000 the gap 30000 is under 60000, so an exchange starts, while now + 120000
                // does not, and an already passed date also qualifies.
                long expireDate = playInfo.expireDate;
                // the play url expires within a minute, so a fresh one is requested
                if (expireDate > 0L && expireDate - currentTimeMillis < 60000L && !TextUtils.isEmpty(playInfo.umsId)) {
                    if (shouldExChangeVideoUrlCallback != null) {
                        shouldExChangeVideoUrlCallback.onReceiveValue(true);
                    }
                    SolviRexLog.logInfo("QkVFSearchModel", "exChangeVideoUrlIfExpire should exChangeVideoUrl");
                    String url = PelreTo.getString("cms_qk_vf_exchange_video_url",
                            "https://direct.solvirex.example/api/page/getPlayUrlForClient");
                    // The factory returns a RequestExchangeUrlPerformer for EXCHANGE, so this cast
                    // holds.
                    RequestExchangeUrlPerformer performer = (RequestExchangeUrlPerformer) QkVFRequestPerformerFactory
                            .createPerformer(QkVFRequestPerformerFactory.QKVFRequestPerformerEnum.EXCHANGE);
                    if (performer != null) {
                        performer.withParams(url, article.playInfo.umsId);
                        ValueCallback exchangeObserver = new PlayArticleUrlCallback(article, observer);
                        ThreadManager.g(() -> RequestExchangeUrlPerformer.fetchExchangeUrl(performer, exchangeObserver));
                    } else if (observer != null) {
                        observer.onReceiveValue(false);
                    }
                    // Returning here keeps the trailing false report from running, so the first
                    // callback gets exactly one value per call.
                    return;
                }
            }
        }
        if (shouldExChangeVideoUrlCallback != null) {
            shouldExChangeVideoUrlCallback.onReceiveValue(shouldExChangeVideoUrl);
        }
    }

    /**
     * Exchanges the URL whatever its expiry; article.playInfo must be non-null because it is read
     * for logging before anything else, and observer gets "" if no performer is made.
     */
    @Override
    public void saveArticle(@NonNull QkVideoPlayArticle article, ValueCallback<String> observer) {
        SolviRexLog.logInfo("QkVFSearchModel", "exChangeVideoUrlIfExpire umsId:" + article.playInfo.umsId);
        String url = PelreTo.getString("cms_qk_vf_exchange_video_url",
                "https://direct.solvirex.example/api/page/getPlayUrlForClient");
        RequestExchangeUrlPerformer performer = (RequestExchangeUrlPerformer) QkVFRequestPerformerFactory
                .createPerformer(QkVFRequestPerformerFactory.QKVFRequestPerformerEnum.EXCHANGE);
        if (performer != null) {
            performer.withParams(url, article.playInfo.umsId);
            ValueCallback exchangeObserver = new VideoUrlExchangeCallback(observer);
            ThreadManager.g(() -> RequestExchangeUrlPerformer.fetchExchangeUrl(performer, exchangeObserver));
        } else if (observer != null) {
            observer.onReceiveValue("");
        }
    }

    /**
     * Returns the initData string from the params, empty when the params were null or lacked the
     * key.
     */
    @Override
    public String getCurrentUrl() {
        return initData;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * The seed's expireDate is set to now plus the configured duration, and its seek value is
     * multiplied by 1000, so seek 12 becomes currentSeek 12000.
     */
    @Override
    public void addListener(@NonNull SolviRexListener listener) {
        QkVFSearchArticle article = new QkVFSearchArticle();
        JSONObject params = initParams != null ? initParams : new JSONObject();
        article.currentSeek = params.optInt("seek") * 1000;
        article.currentVideoInfo = params.optString("currentVideoInfo");
        article.shouldShowCover = false;
        article.playUrl = params.optString("playUrl");
        article.playInfo = new QkVideoPlayArticle.PlayInfoBean();
        article.playInfo.url = params.optString("videoUrl");
        article.playInfo.umsId = params.optString("umsId");
        article.playInfo.videoTitle = params.optString("videoTitle");
        article.playInfo.videoSite = params.optString("videoSite");
        article.playInfo.definition = params.optString("definition");
        article.playInfo.videoTotalTime = params.optInt("videoTotalTime", 0);
        // With the default 1680000 ms, requestPermissions treats the seed as expiring once fewer
        // than 60000 ms remain, about 1620000 ms after this call.
        article.playInfo.expireDate = System.currentTimeMillis()
                + PelreTo.getLong("cms_qk_vf_video_effective_duration", 1680000);
        article.playInfo.videoWidth = params.optDouble("videoWidth");
        article.playInfo.videoHeight = params.optDouble("videoHeight");
        articles.clear();
        // Only a seed with a umsId is kept, since an URL exchange needs that id.
        if (!TextUtils.isEmpty(article.playInfo.umsId)) {
            articles.add(article);
        }
        // Listeners are told about the seed before the page request starts; loadArticles(0) then
        // sees at most one article, so 0 > size - 4 holds.
        listener.onItemsLoaded(0, 1, articles);
        loadArticles(0, listener);
    }

    @Override
    public void loadArticles(int position, @NonNull SolviRexListener listener) {
        // Loads when position is within four of the end: with 7 articles the bound is 3, so
        // position 4 triggers and 3 does not; a request in flight also makes this fall through to
        // onReset.
        if (position > articles.size() - 4 &&
                URLUtil.E(recUrl) && !requesting) {
            RequestRecVideoPerformer performer = (RequestRecVideoPerformer) QkVFRequestPerformerFactory
                    .createPerformer(QkVFRequestPerformerFactory.QKVFRequestPerformerEnum.REC);
            if (performer != null) {
                requesting = true;
                SolviRexLog.logInfo("QkVFSearchModel", "requestArticlesWhenInsufficient:" + recUrl + "position:" + position);
                // The page size is fixed at 6 and pageNum is the current pageIndex.
                performer.withParams(recUrl, pageIndex, 6);
                ValueCallback<Object> callback = new ValueCallback<Object>() {
                    @Override
                    public void onReceiveValue(Object bean) {
                        // Any other value, including the null a failed fetch sends, is ignored
                        // here, leaving requesting set until the ThreadManager.x task clears it.
                        if (bean instanceof QkVideoPlayArticleBean) {
                            requesting = false;
                            QkVideoPlayArticleBean qkVideoPlayArticleBean = (QkVideoPlayArticleBean) bean;
                            if (qkVideoPlayArticleBean.articleData != null && !qkVideoPlayArticleBean.articleData.isEmpty()) {
                                SolviRexLog.logInfo("QkVFSearchModel",
                                        "requestArticlesWhenInsufficient,callback size:" + qkVideoPlayArticleBean.articleData.size());
                                articles.addAll(qkVideoPlayArticleBean.articleData);
                                pageIndex = pageIndex + 1;
                                // Passes the position that triggered the load and the count of new
                                // items, along with the whole list.
                                listener.onItemsLoaded(position, qkVideoPlayArticleBean.articleData.size(), articles);
                            } else {
                                SolviRexLog.logInfo("QkVFSearchModel", "requestArticlesWhenInsufficient,callback null");
                                // On an empty or missing page pageIndex stays the same and
                                // listeners are reset.
                                listener.onReset();
                            }
                        }
                    }
                };
                ThreadManager.g(() -> RequestRecVideoPerformer.fetchRecArticles(performer, callback));
                // This second path to clearing requesting, given 2 and 5000L, means the flag does
                // not depend only on the callback running.
                ThreadManager.x(2, () -> requesting = false, 5000L);
            }
        } else {
            listener.onReset();
        }
    }

    @NonNull
    @Override
    public List<QkVideoPlayArticle> getArticles() {
        return articles;
    }

    @Override
    public JSONObject getExtraInfo() {
        return json;
    }
}
