/*
 * Loads the home navigation widget group from the CMS key "cms_home_navigation" and converts the
 * raw data through CmsNavigationProcessUtils. fetchNaviWidgets does the first read and listener
 * registration once per manager under its lock, then hands the current group to the callback.
 * onMultiDataChanged reports the pushed batch to HomeStatHelper, converts it again and passes the
 * new group to the OnChangeListener. shouldShowNaviGuide is a separate static check of app state,
 * time since first draw and a settings flag.
 */
package app.navi2;

import android.os.SystemClock;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.navigation.cms.CmsNavigationProcessUtils;
import com.alrivik.feature.navigation.cms.data.CmsNaviWidget;

import app.navi.NaviWidgetGroup;
import collection.CollectionUtils;
import runtime.AppRuntimeState;
import settings.SettingsManager;
import navistat.HomeStatHelper;
import stat.NaviStat;

import java.util.HashMap;
import java.util.Objects;

public class CmsNaviManager implements MultiDataConfigListener<CmsNaviWidget> {
    private boolean loaded = false;
    private NaviWidgetGroup naviWidgets;
    private OnChangeListener listener;

    public static void fetchNaviWidgets(CmsNaviManager manager, ValueCallback callback) {
        synchronized (manager) {
            // loaded is read and written only under the manager's lock here; the callback runs
            // outside the lock with whatever group is current at that moment.
            if (!manager.loaded) {
                CMSMultiData<CmsNaviWidget> cmsMultiData = CMSService.getInstance().getMultiDataConfig("cms_home_navigation", CmsNaviWidget.class);
                manager.naviWidgets = CmsNavigationProcessUtils.convertCmsMultiData(cmsMultiData);
                CMSService.getInstance().addMultiDataConfigListener("cms_home_navigation", false, manager);
                manager.loaded = true;
            }
        }
        if (callback != null) {
            callback.onReceiveValue(manager.naviWidgets);
        }
    }

    public static boolean shouldShowNaviGuide() {
        // Example: 30000 ms after first draw, in the foreground and with the setting unset, this
        // gives true; at 60000 ms or later it gives false.
        return AppRuntimeState.isForeground()
                && SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime < 60000
                && !SettingsManager.getInstance().getBoolean("setting_navi_modified_hardcode", false);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<CmsNaviWidget> cmsMultiData, boolean isFromLocal) {
        Objects.toString(cmsMultiData);
        int statId = NaviStat.statId;
        // A null batch skips the stat report, but the conversion and listener notification below
        // still run with null.
        if (cmsMultiData != null) {
            HashMap<String, Object> args = new HashMap<>();
            args.put("dim_0", cmsMultiData.getDataId());
            args.put("navi_check_sum", cmsMultiData.getCheckSum());
            args.put("navi_start_time", cmsMultiData.getStartTime());
            args.put("navi_end_time", cmsMultiData.getEndTime());
            if (cmsMultiData.getBizDataList() != null) {
                args.put("navi_count", cmsMultiData.getBizDataList().size());
            }
            StringBuilder sb = new StringBuilder();
            if (!CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
                for (CmsNaviWidget cmsNaviWidget : cmsMultiData.getBizDataList()) {
                    // Produces e.g. "A|B|" for titles A and B; a null title appends "null".
                    sb.append(cmsNaviWidget.title).append("|");
                }
                args.put("navi_title", sb.toString());
            }
            HomeStatHelper.report("cms_home_navigation_callback", args);
        }

        // A null or empty push is not ignored here; the group is replaced with whatever the
        // converter returns for it.
        naviWidgets = CmsNavigationProcessUtils.convertCmsMultiData(cmsMultiData);
        if (listener != null) {
            listener.onChange(naviWidgets);
        }
    }


    public interface OnChangeListener {
        void onChange(NaviWidgetGroup naviWidgets);
    }
}
