/*
 * Decides whether home-page navigation data should be migrated by redirect, using the first item
 * of the "cms_move_home_navigation_config" CMS entry. Public getters call load, which reads the
 * cached item once and registers for updates. checkRedirect chains isFunctionEnabled, the
 * bizId/prefix check, the version check against the locally saved version and URL matching,
 * reporting failure codes 1000 to 1004 through NavigationStatHelper with the current requestId at
 * most rejections. saveFunVersion stores the server version so isVersionOutdated returns true
 * until the server version rises, and onMultiDataChanged sends MSG_NAVI_MOVE_CONFIG_CHANGED when
 * new config is enabled and newer.
 */
package app.navi2;

import android.content.Context;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.NaviMoveConfigData;
import com.alrivik.feature.navigation.view.WidgetInfo;

import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;
import com.alrivik.feature.navigation.NavigationStatHelper;
import navigation.NaviConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 首页导航迁移 CMS 配置
 */
public class MoveConfig implements MultiDataConfigListener<NaviMoveConfigData> {

    public static MoveConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static MoveConfig instance = new MoveConfig(null);
    }

    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private NaviMoveConfigData moveConfig;
    // 保存本次重定向过程的request id
    private String requestId = null;

    MoveConfig(MoveConfigToken token) {
    }

    /**
     * 服务端版本是否不高于本地已保存的版本
     */
    public boolean isVersionOutdated() {
        // The local version defaults to 0; example: local 3 and server 3 gives true (outdated),
        // server 4 gives false.
        int localVersion = PrefsUtil.getIntIn(AppContextHolder.getContext(), "F47E05A6034DCCD3", "9E2C84E25602C491", 0);
        load();

        int serverVersion = moveConfig == null ? 0 : moveConfig.funVersion;

        return serverVersion <= localVersion;
    }

    /**
     * 检查url是否该被Redirect
     */
    public boolean checkRedirect(String currentUrl, String originalUrl) {
        load();
        if (!isFunctionEnabled()) {
            return false;
        }

        /**
         * 1.业务id和url前缀都为空，不进行数据转移
         */
        String bizId = getBizId();
        String prefix = getUrlPrefix();
        if (StringUtils2.isBlank(bizId) && StringUtils2.isBlank(prefix)) {
            NavigationStatHelper.statAddFailure("", "1002", true, requestId);
            return false;
        }
        /**
         * 2.version已经修改过版本号,不进行数据转移
         */
        if (isVersionOutdated()) {
            NavigationStatHelper.statAddFailure(bizId, "1003", true, requestId);
            return false;
        }

        // 3.原始url与业务id相同则允许跳转
        if (StringUtils2.isNotBlank(originalUrl) && StringUtils2.isNotBlank(bizId)
                && StringUtils2.equalsNullSafe(originalUrl, bizId)) {
            return true;
        }
        // Example: prefix "abc" accepts currentUrl "abcdef"; "xyz" fails and records 1004 against
        // the original URL. A blank current URL or prefix returns false with no stat.
        if (StringUtils2.isNotBlank(currentUrl) && StringUtils2.isNotBlank(prefix)) {
            // 4.判断url是否满足重定向规则
            boolean res = currentUrl.startsWith(prefix);
            if (!res) {
                NavigationStatHelper.statAddFailure(originalUrl, "1004", true, requestId);
            }
            return res;
        }
        return false;
    }

    /**
     * 加载 CMS 配置
     */
    private synchronized void load() {
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        CMSData<NaviMoveConfigData> moveConfigData =
                CMSService.getInstance().getMultiDataConfig("cms_move_home_navigation_config", NaviMoveConfigData.class);
        if (moveConfigData != null && moveConfigData.getBizDataList() != null && !moveConfigData.getBizDataList().isEmpty()) {
            moveConfig = moveConfigData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_move_home_navigation_config", false, this);
    }

    public boolean isFunctionEnabled() {
        load();
        // Each call makes a new requestId, which later failure stats in checkRedirect reuse and
        // getRequestId exposes; onMultiDataChanged calling this overwrites it too.
        requestId = String.valueOf(System.currentTimeMillis());
        if (moveConfig == null) {
            NaviConfig.logPelreToMove("没有拿到cms资源位");
            NavigationStatHelper.statAddFailure("", "1000", false, requestId);
            return false;
        }
        // 功能开关为false时禁止访问
        boolean isFunctionDisable = StringUtils2.equalsNullSafe(moveConfig.funcEnable, "true");
        if (!isFunctionDisable) {
            NaviConfig.logPelreToMove("功能开关：关闭");
            NavigationStatHelper.statAddFailure(getBizId(), "1001", false, requestId);
            return false;
        }
        return true;
    }

    public String getBizId() {
        load();
        return moveConfig != null && StringUtils2.isNotBlank(moveConfig.bizId) ? moveConfig.bizId : "";
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUrlPrefix() {
        load();
        return moveConfig != null && StringUtils2.isNotBlank(moveConfig.urlPrefix) ? moveConfig.urlPrefix : "";
    }

    public boolean isInWhiteList(WidgetInfo widgetInfo) {
        load();
        // Each white-list entry matches by equal non-empty bizId or else by URL prefix, and the
        // first hit returns true; a missing or empty list matches nothing.
        if (moveConfig != null && moveConfig.whiteList != null && moveConfig.whiteList.size() > 0 && widgetInfo != null) {
            for (NaviMoveConfigData.WhiteItemData whiteItemData : moveConfig.whiteList) {
                if (!TextUtils.isEmpty(whiteItemData.bizId) && TextUtils.equals(whiteItemData.bizId, widgetInfo.getBizId())) {
                    return true;
                }
                if (!TextUtils.isEmpty(widgetInfo.getUrl()) && !TextUtils.isEmpty(whiteItemData.urlPrefix)) {
                    if (widgetInfo.getUrl().startsWith(whiteItemData.urlPrefix)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void saveFunVersion() {
        Context context = AppContextHolder.getContext();
        load();
        // Without config this writes 0, so isVersionOutdated then holds for any server version of
        // 0 or below.
        PrefsUtil.putIntIn(context, "F47E05A6034DCCD3", "9E2C84E25602C491", moveConfig == null ? 0 : moveConfig.funVersion);
    }

    @Override
    public void onMultiDataChanged(String cmsName, CMSMultiData<NaviMoveConfigData> configData, boolean isNew) {
        // Null or empty updates keep the old config; the isFunctionEnabled check below also
        // records failure stats and resets requestId.
        if (configData != null && configData.getBizDataList() != null && !configData.getBizDataList().isEmpty()) {
            moveConfig = configData.getBizDataList().get(0);
            if (isFunctionEnabled() && !isVersionOutdated()) {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_NAVI_MOVE_CONFIG_CHANGED);
            }
        }
    }
}
