/*
 * Holds the first entry of the CMS multi-data config "cms_sync_logged_whitelist" in one
 * process-wide instance. It reads that entry at construction and replaces it whenever the CMS
 * listener callback delivers a non-empty list. Callers ask whether the feature switch is on and
 * whether a URL's host matches a whitelist rule; both checks return false while no config is
 * present.
 */
package app.cms5;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.account.cms.LoginStatusSyncData;
import com.ucweb.common.util.network.URLUtil;

import collectionutil.CollectionUtils;
import app.util5.StringUtils2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 登录白名单元数据
 */
public class LoginWhitelistManager implements MultiDataConfigListener<LoginStatusSyncData> {

    private static class SingletonHolder {
        /**
         * The instance is created when getInstance first touches the holder class, so the CMS read
         * happens on first use.
         */
        static LoginWhitelistManager instance = new LoginWhitelistManager();
    }

    public static LoginWhitelistManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Guards load() so the CMS read and the listener registration happen once. Because the
     * constructor already calls load(), the calls in the query methods find the flag set and do
     * nothing.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private LoginStatusSyncData loginStatusData;

    LoginWhitelistManager() {
        this.load();
    }

    /**
     * 首次调用时从 CMS 读取配置并注册变更监听。
     */
    private synchronized void load() {
        if (loaded.compareAndSet(false, true)) {
            // 通过CMS获取配置
            CMSData<LoginStatusSyncData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_sync_logged_whitelist", LoginStatusSyncData.class);
            if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                // 配置内容
                loginStatusData = cmsData.getBizDataList().get(0);
            }
            // 订阅配置变更的回调
            CMSService.getInstance().addMultiDataConfigListener("cms_sync_logged_whitelist", false, this);
        }
    }

    /**
     * 功能开关, 是否开启
     */
    public boolean isFuncSwitchOn() {
        load();

        /*
         * 如果无配置数据, 则直接返回false
         */
        if (loginStatusData == null || StringUtils2.isBlank(loginStatusData.funcSwitch)) {
            return false;
        }

        /*
         * 否则, 与 "true" 进行比较
         */
        return StringUtils2.equalsNullSafe("true", loginStatusData.funcSwitch);
    }

    /**
     * 是否在白名单中
     */
    public boolean isUrlInWhitelist(String url) {
        this.load();

        /*
         * 参数不能为空
         */
        if (StringUtils2.isBlank(url)) {
            return false;
        }

        // 配置没有关联到数据
        if (loginStatusData == null || CollectionUtils.isEmptyCollection(loginStatusData.whitelist)) {
            return false;
        }

        // Matching uses only the host, so the path and query never affect the result.
        final String cleanUrl = URLUtil.getHost(url);

        // 处理之后还是为空或者空字符串
        if (StringUtils2.isBlank(cleanUrl)) {
            return false;
        }

        // 将通配符*号替换成空后按域名后缀进行匹配
        final List<String> whitelist = loginStatusData.whitelist;
        for (final String rule : whitelist) {
            // Example: rule "*.example.com" becomes ".example.com", which matches "a.example.com"
            // but not "example.com"; rule "example.com" matches both of those but not
            // "badexample.com"; rule "*" becomes empty and matches nothing.
            if (matchesHost(cleanUrl, rule.replace("*", ""))) {
                return true;
            }
        }

        return false;
    }

    private static boolean matchesHost(String host, String domain) {
        if (domain.isEmpty()) {
            return false;
        }
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * 当CMS数据更新时, 回调
     */
    @Override
    public void onMultiDataChanged(final String configKey, CMSMultiData<LoginStatusSyncData> loginStatusSyncDataCMSMultiData, boolean fromCache) {
        // A null or empty update keeps the previous data rather than clearing it.
        if (loginStatusSyncDataCMSMultiData != null && !CollectionUtils.isEmptyCollection(loginStatusSyncDataCMSMultiData.getBizDataList())) {
            loginStatusData = loginStatusSyncDataCMSMultiData.getBizDataList().get(0);
        }
    }
}
