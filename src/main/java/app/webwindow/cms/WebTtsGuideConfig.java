/*
 * Decides whether to show the web text-to-speech guide bubble for a window. shouldShowGuide
 * requires the CMS toggle and non-blank bubble text, and hides the bubble when a stored timestamp
 * falls on the same day as now. It then applies a show-count cap: novel mode uses the novel cap,
 * and other pages must have their host on the news allowlist and use the news cap. ensureLoaded
 * reads the config once and registers for updates.
 */
package app.webwindow.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.model.bean.WebTtsData;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import collectionutil.CollectionUtils;
import media.util.DateUtils2;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebTtsGuideConfig implements MultiDataConfigListener<WebTtsData> {
    private WebTtsData config;
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private WebTtsGuideConfig() {}

    private static class Holder {
        static WebTtsGuideConfig INSTANCE = new WebTtsGuideConfig();
    }

    public static WebTtsGuideConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Synchronized with compareAndSet: the first call loads and registers, and every later call
     * returns immediately, so the repeated calls below cost little.
     */
    private synchronized void ensureLoaded() {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }

        CMSData<WebTtsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_smarttoolbox_webtts_guide", WebTtsData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && cmsData.getBizDataList().size() > 0) {
            config = cmsData.getBizDataList().get(0);
        }

        CMSService.getInstance().addMultiDataConfigListener("cms_smarttoolbox_webtts_guide", false, this);
    }

    public boolean shouldShowGuide(AbsWindow abswindow) {
        if (abswindow == null) return false;

        ensureLoaded();
        // A missing record or an unset toggle counts as off.
        if (!Optional.ofNullable(config).map(webTtsData -> webTtsData.webToolbarGuideEnable).orElse(false)) {
            return false;
        }

        ensureLoaded();
        // A null record or blank bubble text maps to "", which hides the guide.
        if (StringUtils2.isBlank(Optional.ofNullable(config).map(webTtsData -> {
            if (StringUtils2.isBlank(webTtsData.bubbleText)) {
                return "";
            }
            return webTtsData.bubbleText;
        }).orElse(""))) {
            return false;
        }

        long lastClickBubble = PrefsUtil.getLong("2F108B1940788168", 0L);
        final long now = System.currentTimeMillis();
        // The bubble is suppressed for the rest of the day once the stored time matches today; the
        // stored value defaults to 0 when never written.
        boolean isSameDay = DateUtils2.isSameDay(lastClickBubble, now);
        if (isSameDay) {
            return false;
        }

        // Only a WebWindow carries the novel-mode switcher; any other window type takes the news
        // path.
        boolean isNovel = abswindow instanceof WebWindow ? ((WebWindow) abswindow).getSwitcher().isNovelMode : false;
        if (isNovel) {
            int novelBubbleShowTimes = PrefsUtil.getInt("142D499AE9F979DE", 0);
            ensureLoaded();
            // With no record the cap is 3: two earlier shows give 2 < 3 and the bubble shows,
            // while three give 3 < 3, false.
            return novelBubbleShowTimes < Optional.ofNullable(config).map(webTtsData -> webTtsData.novelBubbleDisplayTimes).orElse(3);
        }

        ensureLoaded();
        List<String> newsWebsiteAllowList = Optional.ofNullable(config).map(webTtsData -> webTtsData.newsWebsiteAllowList).orElse(null);
        if (CollectionUtils.isEmpty(newsWebsiteAllowList)) {
            return false;
        }
        String host = URLUtil.getHostFromUrl(abswindow.getUrl());
        // Exact host membership: a listed "news.example.com" does not cover "m.news.example.com".
        if (!newsWebsiteAllowList.contains(host)) {
            return false;
        }
        int newsBubbleShowTimes = PrefsUtil.getInt("FA19EAAC46E97573", 0);
        ensureLoaded();
        // The news path keeps its own counter and falls back to a cap of 3 when there is no
        // record.
        return newsBubbleShowTimes < Optional.ofNullable(config).map(webTtsData -> webTtsData.newsBubbleDisplayTimes).orElse(3);
    }


    @Override
    public void onMultiDataChanged(String s, CMSMultiData<WebTtsData> cmsMultiData, boolean b) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && cmsMultiData.getBizDataList().size() > 0) {
            // Null or empty updates keep the current record.
            config = cmsMultiData.getBizDataList().get(0);
        }

    }
}
