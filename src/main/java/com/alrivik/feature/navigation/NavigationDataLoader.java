/*
 * Loads the stored navigation widget list and hands it, wrapped in a NavigationDataSource, to one
 * listener. loadData tries sources in this order: the homepage preload cache, the stored "data"
 * object, the "data_backup" object, the CMS hardcoded config, and finally NavigationDefaults. Only
 * the backup path sets fromBackup. When the list has to be rebuilt from CMS or from defaults, it
 * is saved to both the data slot and the backup slot before delivery. Delivery happens directly on
 * the main thread and is posted to thread 2 otherwise.
 */
package com.alrivik.feature.navigation;

import com.uc.browser.DataService;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.homepage.HomeDataPreloadHelper;
import com.alrivik.feature.navigation.cms.CmsNavigationProcessUtils;
import com.alrivik.feature.navigation.cms.data.CmsNaviWidget;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationData;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.model.NavigationDefaults;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.ucweb.common.util.thread.ThreadManager;

import collectionutil.CollectionUtils;
import navigation.NaviConfig;
import navistat.NaviStat;
import app.navigation3.BackupNavigationDataTask;
import app.navigation3.HardcodeLoadErrorStat;
import app.navigation3.SaveNavigationDataTask;

import java.util.List;

public class NavigationDataLoader {
    /**
     * Receives each load result. It may be null, and then a main-thread load delivers nothing and
     * reports no load cost.
     */
    private final OnDataLoadedListener callback;

    public interface OnDataLoadedListener {
        void onDataLoaded(IDataSource dataSource, boolean fromBackup);
    }

    public NavigationDataLoader(OnDataLoadedListener onDataLoadedListener) {
        this.callback = onDataLoadedListener;
    }

    /**
     * Static accessor that lets other classes in this package reach the listener of a given
     * loader.
     */
    static OnDataLoadedListener getCallback(NavigationDataLoader loader) {
        return loader.callback;
    }

    /**
     * Static entry point that lets other classes in this package start the private load.
     */
    static void callLoadData(NavigationDataLoader loader) {
        loader.loadData();
    }

    public void reload() {
        loadData();
    }

    /**
     * Runs synchronously, so the disk reads and any CMS conversion happen on the calling thread.
     */
    private void loadData() {
        NavigationData navigationData2 = null;
        NavigationData navigationData = null;
        // Any exception from the preload helper or from the primary read is swallowed.
        // navigationData then stays null, or holds the preload result, and the fallback check
        // decides what happens next.
        try {
            navigationData = HomeDataPreloadHelper.Companion.getInstance().getPreloadedNaviData();
            if (navigationData == null) {
                navigationData = DataService.loadObject("navigation", "data", NavigationData.class);
            }
        } catch (Exception unused) {
        }
        boolean fromBackup = false;
        // && binds tighter than ||, so the fallback runs when nothing was loaded, or when the list
        // is empty and not marked empty. An empty list with isEmptyMarked true is delivered
        // unchanged.
        if (navigationData == null || navigationData.getWidgetList().size() == 0 && !navigationData.isEmptyMarked()) {
            // fall back to the backup copy, then to hardcoded CMS data, then to the built-in defaults
            navigationData = null;
            // Only DataService.QuakeException is caught here; any other exception from the backup
            // read leaves loadData.
            try {
                navigationData = DataService.loadObject("navigation", "data_backup", NavigationData.class);
            } catch (DataService.QuakeException unused2) {
            }
            if (navigationData == null) {
                // Reached only when neither the primary copy nor the backup copy produced data.
                NaviConfig.recordLastAddTime();
                CMSMultiData<CmsNaviWidget> multiHardcodeDataConfig = CMSService.getInstance().getMultiHardcodeDataConfig("cms_home_navigation", CmsNaviWidget.class);
                // Needs a non-null config with a non-empty business list; otherwise
                // navigationData2 stays null and the defaults are used.
                if (multiHardcodeDataConfig != null && multiHardcodeDataConfig.getBizDataList() != null && !multiHardcodeDataConfig.getBizDataList().isEmpty()) {
                    List<WidgetInfo> convertCmsNaviWidgetsHardcode = CmsNavigationProcessUtils.convertCmsNaviWidgetsHardcode(CmsNavigationProcessUtils.convertCmsMultiData(multiHardcodeDataConfig));
                    if (convertCmsNaviWidgetsHardcode != null && !convertCmsNaviWidgetsHardcode.isEmpty()) {
                        int i = NaviStat.DEFAULT_TYPE;
                        if (!CollectionUtils.isEmpty(convertCmsNaviWidgetsHardcode)) {
                            for (WidgetInfo widgetInfo : convertCmsNaviWidgetsHardcode) {
                                // Each hardcoded widget is reported on its own before the model is
                                // built.
                                NaviStat.statHardcodeWidget(widgetInfo);
                            }
                        }
                        navigationData2 = CmsNavigationProcessUtils.buildNaviModelList(convertCmsNaviWidgetsHardcode);
                    }
                }
                // Defaults cover two cases: a missing CMS config, and a conversion that produced
                // no widgets. In both, an error stat is posted to thread 0.
                if (navigationData2 == null) {
                    navigationData2 = NavigationDefaults.createDefaults();
                    ThreadManager.post(0, new HardcodeLoadErrorStat());
                }
                NavigationData navigationData3 = navigationData2;
                // Marks an empty rebuilt list, so that on the next load the size-0 check above
                // keeps it instead of falling back again.
                navigationData3.setEmptyMarked(navigationData3.getWidgetList().size() == 0);
                // On the main thread both copies are saved synchronously; on other threads they
                // are handed to pool 3 as two separate tasks.
                if (ThreadManager.isMainThread()) {
                    DataService.saveObject("navigation", "data", navigationData3);
                    DataService.saveObject("navigation", "data_backup", navigationData3);
                } else {
                    com.uc.util.base.thread.ThreadManager.execute(3, new SaveNavigationDataTask(navigationData3));
                    com.uc.util.base.thread.ThreadManager.execute(3, new BackupNavigationDataTask(navigationData3));
                }
                navigationData = navigationData3;
            } else {
                // Backup data is delivered as it is and is not copied back into the primary slot.
                fromBackup = true;
            }
        }
        if (ThreadManager.isMainThread()) {
            if (this.callback != null) {
                this.callback.onDataLoaded(new NavigationDataSource(navigationData), fromBackup);
                NavigationStatHelper.reportLoadCost();
            }
        } else {
            // Off the main thread, the result and the backup flag are handed to a runnable posted
            // to thread 2.
            ThreadManager.post(2, new DataLoader$2(this, navigationData, fromBackup));
        }
    }
}
