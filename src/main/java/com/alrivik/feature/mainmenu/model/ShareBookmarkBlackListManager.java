/*
 * Decides whether a page url is barred from sharing or from bookmarking, using two prefix lists
 * from the "cms_share_bookmark_black_list" CMS entry. Both checks call load first, which reads the
 * config once under the object lock, keeps its first list item and registers this instance so
 * onMultiDataChanged can replace it. Each check applies the same rule to its own list: a raw
 * prefix match blocks at once, otherwise a match on the URLUtil.t form of the prefix blocks only
 * if matchesUrlParams also agrees.
 */
package com.alrivik.feature.mainmenu.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.network.URLUtil;

import java.util.Map;
import java.util.Set;

import app.util5.StringUtils2;

/**
 * @Description
 * 分享、书签黑名单管理者
 */
public class ShareBookmarkBlackListManager implements MultiDataConfigListener<ShareBookmarkBlackListCmsData> {

    /**
     * Null until a config with a non-empty list is read or pushed; while null, every url passes
     * both checks.
     */
    private ShareBookmarkBlackListCmsData config;

    /**
     * 使用lazy load的方式在第一次用到时拉取并解析cms数据
     * cms可以保证每次推送到数据会主动刷新该单例
     */
    private volatile boolean loaded = false;

    private static class ShareBookmarkBlackListManagerHolder {
        static ShareBookmarkBlackListManager instance = new ShareBookmarkBlackListManager(null);
    }

    ShareBookmarkBlackListManager(ShareBookmarkBlackListManagerToken token) {
    }

    public static ShareBookmarkBlackListManager getInstance() {
        return ShareBookmarkBlackListManagerHolder.instance;
    }

    /**
     * Returns true only when every key of the map URLUtil.f gives for the prefix, except
     * "uc_param_str", is in the url's map with an equal value; a null or empty prefix map gives
     * false. Example: prefix map {a=1, uc_param_str=x} against url map {a=1, b=2} gives true,
     * against {a=2} gives false.
     */
    private boolean matchesUrlParams(String url, ShareBookmarkBlackListCmsData.BlackUrlData data) {
        Map<String, String> blackParams = URLUtil.f(data.urlPrefix);
        if (blackParams == null || blackParams.isEmpty()) {
            return false;
        }
        Map<String, String> urlParams = URLUtil.f(url);
        Set<String> keys = blackParams.keySet();
        for (String key : keys) {
            // This key is ignored, so its value may differ from the url's or be absent there.
            if (StringUtils2.equalsNullSafe(key, "uc_param_str")) {
                continue;
            }
            if (urlParams.containsKey(key) && StringUtils2.equalsNullSafe(blackParams.get(key), urlParams.get(key))) {
                continue;
            }
            return false;
        }
        return true;
    }

    public synchronized void load() {
        if (!loaded) {
            CMSData<ShareBookmarkBlackListCmsData> data = CMSService.getInstance().getMultiDataConfig(
                    "cms_share_bookmark_black_list", ShareBookmarkBlackListCmsData.class);
            if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                config = data.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_share_bookmark_black_list",
                    false, this);
            // Set last inside the lock, so a concurrent caller waits and then finds both the
            // config read and the registration done.
            loaded = true;
        }
    }

    /**
     * 传入的网址是否在黑名单，在黑名单中的网址无法收藏
     *
     * @param url 待校验网址
     * @return true:网址在黑名单中   false:网址不在黑名单中
     */
    public boolean isBookmarkBlocked(String url) {

        load();

        // A null config, an empty list or an empty url means not blocked.
        if (config == null || config.bookmarkBlackList == null || config.bookmarkBlackList.isEmpty()
                || TextUtils.isEmpty(url)) {
            return false;
        }

        for (ShareBookmarkBlackListCmsData.BlackUrlData data : config.bookmarkBlackList) {
            if (data == null) {
                continue;
            }
            // An empty prefix string makes startsWith true, so such an entry blocks every url.
            if (data.urlPrefix != null && url.startsWith(data.urlPrefix)) {
                return true;
            }

            //前缀未直接命中时，按处理后的前缀及其参数逐个比对
            if (data != null && StringUtils2.isNotBlank(data.urlPrefix)) {
                // An entry whose URLUtil.t prefix and parameters both match blocks the url;
                // otherwise the next entry is tried.
                if (url.startsWith(URLUtil.t(data.urlPrefix)) && matchesUrlParams(url, data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 传入的网址是否在黑名单，在黑名单中的网址无法页面分享
     *
     * @param url 待校验网址
     * @return true:网址在黑名单中   false:网址不在黑名单中
     */
    public boolean isShareBlocked(String url) {
        load();
        if (config == null || config.shareBlackList == null || config.shareBlackList.isEmpty()
                || TextUtils.isEmpty(url)) {
            return false;
        }
        // Same two-stage test as for bookmarks, applied to shareBlackList.
        for (ShareBookmarkBlackListCmsData.BlackUrlData data : config.shareBlackList) {
            if (data == null) {
                continue;
            }
            if (data.urlPrefix != null && url.startsWith(data.urlPrefix)) {
                return true;
            }

            //前缀未直接命中时，按处理后的前缀及其参数逐个比对
            if (data != null && StringUtils2.isNotBlank(data.urlPrefix)) {
                // As with bookmarks, a match on the URLUtil.t prefix blocks only when the
                // parameters also match; otherwise the loop continues.
                if (url.startsWith(URLUtil.t(data.urlPrefix)) && matchesUrlParams(url, data)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<ShareBookmarkBlackListCmsData> cmsMultiData, boolean b) {
        // A null or empty pushed list keeps the current config; otherwise only the first item is
        // kept.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null
                && !cmsMultiData.getBizDataList()
                .isEmpty()) {
            config = cmsMultiData.getBizDataList().get(0);
        }
    }
}
