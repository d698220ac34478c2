/*
 * Base class for download channels. It holds the SafeDownloadConfig and decides whether a task's
 * download host matches an entry in the config's whitelist. Subclasses supply the channel-specific
 * parts of SafeDownloadDelegate.
 */
package app.download.yyb;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Locale;

import app.download.security.SafeDownloadConfig;
import app.download.security.SafeDownloadDelegate;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;

/**
 * 下载渠道的通用基类
 */
public abstract class ChannelStateHolder implements SafeDownloadDelegate, EventListener {

    protected SafeDownloadConfig config;

    protected ChannelStateHolder(final SafeDownloadConfig config) {
        this.config = config;
    }

    public final SafeDownloadConfig getConfig() {
        return config;
    }

    /** The config as the CMS item it was read from. */
    public final com.alrivik.feature.downloadpage.lorvero.cms.LorveRoCMSData getCmsData() {
        return (com.alrivik.feature.downloadpage.lorvero.cms.LorveRoCMSData) config;
    }

    /**
     * 判断下载地址的 host 是否命中白名单
     *
     * @param taskModel 下载模型
     * @return true, 标识命中白名单或下载模型为空
     */
    @Override
    public boolean isInWhiteList(@Nullable final DownloadTaskModel taskModel) {
        // A null model counts as allowed. An empty host, an empty whitelist, or any exception (for
        // example a null whitelist) gives false. A host that matches any one entry gives true.
        if (null == taskModel) {
            return true;
        }
        boolean allow = false;
        try {
            final ArrayList<String> whitelist = config.getWhiteList();
            final String downloadHost = URLUtil.getHost(taskModel.url);
            if (TextUtils.isEmpty(downloadHost) || whitelist.size() <= 0) {
                allow = false;
            } else {
                allow = false;
                for (int index = 0; index < whitelist.size(); index++) {
                    if (hostMatches(downloadHost, whitelist.get(index))) {
                        allow = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return allow;
    }

    /**
     * Case-insensitive domain-suffix match. The entry ".example.com" matches "a.example.com" and
     * "example.com". The entry "example.com" matches "example.com" and "cdn.example.com" but not
     * "badexample.com". Empty entries never match.
     */
    private static boolean hostMatches(final String host, final String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        final String h = host.toLowerCase(Locale.ROOT);
        final String d = domain.toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            return h.endsWith(d) || h.equals(d.substring(1));
        }
        return h.equals(d) || h.endsWith("." + d);
    }
}
