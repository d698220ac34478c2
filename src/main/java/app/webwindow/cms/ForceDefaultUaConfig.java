/*
 * Decides whether a URL should be loaded with the default user agent. Two hard-coded hosts always
 * qualify. Otherwise the decision uses the first record of a CMS multi-data config, loaded once on
 * the first isInBlacklist call and replaced by onMultiDataChanged. That record supplies prefix
 * entries (host-equality or URL-prefix) and regex entries, which are checked in that order and
 * stop at the first match.
 */
package app.webwindow.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.webwindow.model.bean.DisableViewportMetaData;
import com.ucweb.common.util.network.URLUtil;

import collectionutil.CollectionUtils;
import app.util5.StringUtils2;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForceDefaultUaConfig implements MultiDataConfigListener<DisableViewportMetaData> {

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private DisableViewportMetaData disableViewportMetaData;
    /**
     * Compared by exact host equality, so a subdomain such as "x.reader.media-host.example" does
     * not qualify.
     */
    List<String> transcodeHosts = Arrays.asList("reader.media-host.example", "video.media-host.example");

    private ForceDefaultUaConfig() {}

    private static class Holder {
        static ForceDefaultUaConfig INSTANCE = new ForceDefaultUaConfig();
    }

    public static ForceDefaultUaConfig getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isInBlacklist(String url) {
        synchronized (this) {
            // The lock plus compareAndSet gives a single CMS read and listener registration, even
            // when several threads make the first call together.
            if (initialized.compareAndSet(false, true)) {
                CMSData<DisableViewportMetaData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_enable_force_use_default_ua_list_config", DisableViewportMetaData.class);
                if (cmsData != null && cmsData.getBizDataList() != null && cmsData.getBizDataList().size() > 0) {
                    //当前只有一条
                    disableViewportMetaData = cmsData.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_enable_force_use_default_ua_list_config", false, this);
            }
        }
        // The fixed-host check runs before the config null check, so these hosts return true even
        // before any CMS data exists.
        String host = URLUtil.getHostFromUrl(url);
        //特定域名走默认ua
        if (StringUtils2.isNotBlank(host)) {
            for (String thost : transcodeHosts) {
                if (host.equals(thost)) {
                    return true;
                }
            }
        }
        //可能是初次调用还未获取配置信息
        //可能是配置为空
        if (disableViewportMetaData == null || StringUtils2.isBlank(url)) {
            // A null record (no data yet, or an empty list) or a blank URL means no match.
            return false;
        }
        //前缀匹配的黑名单
        if (!CollectionUtils.isEmpty(disableViewportMetaData.prefixBlacklist)) {
            String hostNameFromUrl = URLUtil.getHostFromUrl(url);
            if (StringUtils2.isBlank(hostNameFromUrl)) {
                return false;
            }
            for (DisableViewportMetaData.PrefixData prefixData : disableViewportMetaData.prefixBlacklist) {
                if (prefixData == null) continue;
                //是具体的某个域名，与黑名单域名对比
                if ("1".equals(prefixData.domainMatching)) {
                    String hostNameFromCMSData = URLUtil.getHostFromUrl(prefixData.url);
                    if (hostNameFromUrl.equals(hostNameFromCMSData)) {
                        return true;
                    }
                    continue;
                }
                //非具体的某个域名
                if (StringUtils2.isNotBlank(prefixData.url)) {
                    // Other entries are a raw prefix, so scheme, case and path must line up
                    // exactly with the start of the URL.
                    if (url.startsWith(prefixData.url)) {
                        return true;
                    }
                }
            }
        }

        //正则匹配的黑名单
        if (!CollectionUtils.isEmpty(disableViewportMetaData.regularBlacklist)) {
            for (DisableViewportMetaData.RegularData regularData : disableViewportMetaData.regularBlacklist) {
                if (regularData == null) continue;
                if (StringUtils2.isNotBlank(regularData.url)) {
                    // Compiled on every call; find() accepts a match anywhere in the URL unless
                    // the pattern is anchored.
                    Pattern pattern = Pattern.compile(regularData.url);
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    public void onMultiDataChanged(String s, CMSMultiData<DisableViewportMetaData> cmsMultiData, boolean b) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && cmsMultiData.getBizDataList().size() > 0) {
            // Null or empty updates keep the previous record.
            disableViewportMetaData = cmsMultiData.getBizDataList().get(0);
        }

    }
}
