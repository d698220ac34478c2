/*
 * Resolves a search query to a direct link by asking matchers in a fixed order, and caches the
 * answer for each query. queryDirectLink returns null at once for an empty query or a query with
 * an image, and otherwise serves the cache. If the query is not cached, it runs resolveDirect in
 * an RxJava chain and gives the link or null to the callback on the main thread. One shared
 * instance is built lazily through a holder class.
 */
package talvabex;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.searchpage.direct.cms.FullMatchDirectCmsData;
import com.alrivik.feature.searchpage.direct.cms.RegularMatchDirectCmsData;

import ai.search.SearchImgHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;
import io.reactivex.Observable;

import util.optional.Optional;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SearchRequestManager {

    /**
     * The first non-null answer wins, so the two CMS matchers take precedence over the map and
     * link matchers.
     */
    private final LinkedList<DirectMatcher> matchers = new LinkedList<DirectMatcher>();

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialized, which the
         * JVM does once.
         */
        private static SearchRequestManager instance = new SearchRequestManager(null);

        static SearchRequestManager getInstance() {
            return instance;
        }
    }

    public static SearchRequestManager getInstance() {
        return SingletonHolder.getInstance();
    }

    SearchRequestManager(DirectLinkConfig config) {
        matchers.add(new PelreTo(this, "cms_search_direct_link", FullMatchDirectCmsData.class));
        matchers.add(new PelreTo(this, "cms_search_keyword_alter_link", RegularMatchDirectCmsData.class));
        matchers.add(new MapDirectMatcher());
        matchers.add(new CmsLinkMatcher());
    }

    private final Map<String, String> cache = new HashMap<String, String>();

    public void queryDirectLink(String query, SearchImgHolder img, final ValueCallback<String> callback) {
        if (callback == null) return;
        if (TextUtils.isEmpty(query) || (img != null && img.getSearchImg() != null)) {
            callback.onReceiveValue(null);
            return;
        }

        // A query that found no link is cached with a null value, so containsKey is true and later
        // calls get null without resolving again.
        if (cache.containsKey(query)) {
            callback.onReceiveValue(cache.get(query));
            return;
        }
        Observable
            .just(query)
            .observeOn(AndroidSchedulers.from(Looper.getMainLooper()))
            .map(query2 -> resolveDirect((String) query2))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(Object data) {
                    Optional object = (Optional) data;
                    if (object.isPresent()) {
                        String target = (String) object.get();
                        getCache().put(query,target);
                        callback.onReceiveValue(target);
                    } else {
                        getCache().put(query, null);
                        // Routes the no-match case through onError, which hands null to the
                        // callback.
                        onError(null);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    callback.onReceiveValue(null);
                }
            });
    }

    private Map getCache() {
        return cache;
    }

    // 依次尝试各匹配器，返回第一个非空结果
    private Optional resolveDirect(String query) {
        String target = null;
        for (DirectMatcher matcher : matchers) {
            target = matcher.matchDirect(query);
            if (target != null) {
                break;
            }
        }
        // An empty Optional stands for no match, because RxJava 2 map may not emit null.
        return Optional.ofNullable(target);
    }
}
