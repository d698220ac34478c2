/*
 * Singleton around the navigation data source, built through the holder class on first getInstance
 * call. Until setDataSource runs, isAvailable and hasAiToolWidget return false. Any source set
 * must be a NavigationDataSource, because both methods cast to it. NaviConfig reads
 * hasAiToolWidget to size its navigation limits.
 */
package navigation;

import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.List;

import collectionutil.CollectionUtils;

public class NaviWidgetHelper {

    static class InstanceHolder {
        /**
         * Holder idiom: the JVM creates the instance when the holder class is first initialized,
         * which class loading does once.
         */
        static NaviWidgetHelper instance = new NaviWidgetHelper(null);
    }

    public static NaviWidgetHelper getInstance() {
        return NaviWidgetHelper.InstanceHolder.instance;
    }

    private IDataSource dataSource;

    //use getInstance to access this
    NaviWidgetHelper(NaviAccessToken token) {
    }

    public boolean isAvailable() {
        // Available only with a data source that is not disabled.
        return null != dataSource && !((NavigationDataSource) dataSource).isDisabled();
    }

    public boolean hasAiToolWidget() {
        if (dataSource != null) {
            // Scans the widgets returned for id 0; the first widget of type 5 counts as an AI tool
            // widget, is logged, and ends the scan.
            List<WidgetInfo> widgetInfoList = ((NavigationDataSource) dataSource).getWidgets(0L);
            if (!CollectionUtils.isEmpty(widgetInfoList)) {
                for (WidgetInfo info : widgetInfoList) {
                    if (info != null && info.getType() == 5) {
                        NaviConfig.logIntelligence("存在Ai工具导航");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
