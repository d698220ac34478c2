/*
 * Validates a request to show an app layer and turns its JSON parameters into an
 * AppLayerConfigItem, which AppLayerTriggerService then builds and queues. The first manager
 * constructed becomes the shared instance that getInstance returns, and each construction also
 * initializes a LayerManager. showLayer rejects a request when its parameters are missing, the
 * named page is not the current page, the url or identifier is empty, or the level is out of
 * range. It records each rejection through AppLayerStats. Removal is passed on to the trigger
 * service.
 */
package app.applayer;

import app.context2.ActivityTracker;
import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.tracking.AppWorkerUTListener;
import applayer.config.AppLayerConfigItem;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PelveDorLog;
import com.uc.application.pelvedor.applayer.layermanager.LayerManager;
import com.uc.base.module.service.ServiceLocator;
import applayerhost.AppLayerHost;
import layerstats.AppLayerStats;
import params.TextPair;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

public class AppLayerManager {

    // Offsets level 999 so that later layers stack above earlier ones
    private static int levelCounter;

    public static AppLayerManager getInstance() {
        return instance;
    }

    private static AppLayerManager instance;

    private AppLayerHost host;

    public AppLayerManager(AppLayerHost host) {
        this.host = host;
        // Later managers keep their own host but never replace the shared instance, so getInstance
        // keeps returning the first one, or null before any is built.
        if (instance == null) {
            instance = this;
        }
        new LayerManager().init();
    }

    public AppLayerHost getHost() {
        return host;
    }

    public boolean removeLayer(String url, String reason) {
        return AppLayerTriggerService.getInstance().removeLayer(url, reason);
    }


    /**
     * 显示弹层
     *
     * @param url   蒙版链接
     * @param param 包含pageName、identifier、level、bindInfo等的JsonObject数据
     */
    public String showLayer(String tag, String url, JSONObject param, TextPair extra) {
        Objects.toString(param);
        // A null param returns "-1"; that value marks every early rejection except the level check
        // further down.
        if (param == null) {
            PelveDorLog.logTagged("AppLayer", "showAppLayer() called error with: url = [" + url + "]");
            return "-1";
        }
        String pageName = param.getString("pageName");
        AppLayerStats.record(extra, url, "show", "", "");
        // An empty pageName skips the page check, so such a layer may show on any page.
        if (!TextUtils.isEmpty(pageName) && !TextUtils.equals(AppWorkerUTListener.getInstance().getPageName(),
                pageName)) {
            String reason = "current_page_name " + AppWorkerUTListener.getInstance().getPageName() + " page_name " + pageName;
            PelveDorLog.logTagged("AppLayer", "showAppLayer() error because params not match," + reason);
            AppLayerStats.record(extra, url, "show_intercept", "", reason);
            return "-1";
        }
        // The key is random on each call, so showing the same identifier twice yields two
        // different keys; it is stored on the item and returned to the caller.
        String key = "applayer_" + UUID.randomUUID().toString();
        // With fastjson's getIntValue and getBooleanValue, missing fields read as 0 and false.
        int level = param.getIntValue("level");
        int displayType = param.getIntValue("displayType");
        int loadType = param.getIntValue("loadType");
        boolean disableLongClick = param.getBooleanValue("disableLongClick");
        JSONObject statInfo = param.getJSONObject("statInfo");
        String identifier = param.getString("identifier");
        AppLayerConfigItem configItem = new AppLayerConfigItem();
        configItem.url = url;
        configItem.uuid = identifier;
        configItem.level = level;
        // modalThreshold is set only when the key exists; otherwise the item keeps its default.
        if (param.containsKey("threshold")) {
            configItem.modalThreshold = param.getDoubleValue("threshold");
        }
        JSONObject layerConfig = param.getJSONObject("bindInfo");
        if (layerConfig != null) {
            BindInfo layerConfigItem = new BindInfo();
            String bindType = layerConfig.getString("type");
            JSONArray ids = layerConfig.getJSONArray("id");
            // The ids list stays null when the id array is absent or empty, since it is created
            // only on the first element.
            if (ids != null) {
                int size = ids.size();
                for (int i = 0; i < size; i++) {
                    String idStr = ids.getString(i);
                    if (layerConfigItem.ids == null) {
                        layerConfigItem.ids = new ArrayList<>();
                    }
                    layerConfigItem.ids.add(idStr);
                }
            }
            configItem.layerConfig = layerConfigItem;
        }
        configItem.info = statInfo;
        configItem.sceneName = pageName;
        configItem.extra = extra;
        // displayType is stored as priority and loadType as retryCount; addLayer reads priority to
        // choose between a view-group anchor and an activity anchor.
        configItem.priority = displayType;
        configItem.retryCount = loadType;
        configItem.key = key;
        // Url and identifier are required; the identifier later keys the request map in
        // AppLayerTriggerService, so an empty one is refused here.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(configItem.uuid)) {
            String reason = "params illegal " + configItem.uuid;
            PelveDorLog.logTagged("AppLayer", "showAppLayer() error because " + reason);
            AppLayerStats.record(extra, url, "show_intercept", "", reason);
            return "-1";
        }
        // Only levels 1 to 9 and 999 pass; level 0 or 10, for example, is recorded as
        // show_intercept and the generated key is returned without adding any layer.
        if (configItem.level != 999 && (configItem.level < 1 || configItem.level > 9)) {
            String reason = "level illegal " + configItem.level;
            AppLayerStats.record(extra, url, "show_intercept", "", reason);
            PelveDorLog.logTagged("AppLayer", "showAppLayer() error because " + reason);
            return key;
        }
        // Each 999 request gets a higher level: the first becomes 999, the next 1000 and so on,
        // because the static counter is never reset.
        if (configItem.level == 999) {
            configItem.level = 999 + levelCounter++;
        }

        // The top activity may be null; addLayer then returns without building anything.
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        ViewGroup viewGroup = null;
        // A non-zero display type asks AppWorkerService for a container; when none exists,
        // priority falls back to 0 so the layer anchors on the activity instead.
        if (configItem.priority != 0) {
            viewGroup = ServiceLocator.getService(AppWorkerService.class).getContainer(configItem.priority);
            if (viewGroup == null) {
                configItem.priority = 0;
            }
        }
        AppLayerTriggerService.getInstance().addLayer(configItem, tag, activity, viewGroup);
        return key;
    }
}
