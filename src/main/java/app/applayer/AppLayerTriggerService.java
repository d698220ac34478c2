/*
 * Builds, stores and removes the pop requests that put app layers on screen, and acts as owner of
 * each request it creates. addLayer wraps a config item in a PenetrateWebViewContainer and picks a
 * view group or an activity as anchor. It then hands the request to the shared LayerManager and
 * stores it under the item's identifier. removeLayer and onWorkerDestroy take entries out of the
 * request and bind-info maps and withdraw the request from the LayerManager. Both maps are
 * concurrent, and one instance is shared through a lazy holder.
 */
package app.applayer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.tracking.AppWorkerUTListener;
import applayer.config.AppLayerConfigItem;
import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PelveDorLog;
import com.uc.application.pelvedor.applayer.impl.PenetrateWebViewContainer;
import com.uc.application.pelvedor.applayer.layermanager.LayerManager;
import com.uc.application.pelvedor.applayer.layermanager.PopRequest;
import com.uc.base.module.service.ServiceLocator;
import applayermodel.AppLayerItem;
import ui.identity.ViewIdentityUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLayerTriggerService implements PopRequest.PopRequestOwner {

    public static AppLayerTriggerService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Requests keyed by layer identifier; each key holds at most one request, the newest.
     */
    private ConcurrentHashMap<String, PopRequest> requests = new ConcurrentHashMap<>();
    /**
     * Bind info of the layers that have it, keyed the same way as requests.
     */
    private Map<String, BindInfo> layerParams = new ConcurrentHashMap<>();

    public void onWorkerDestroy(String workerId) {
        // Domains of requests tagged with this worker are gathered first and then removed through
        // removeLayer, which looks each one up as a map key and tells the LayerManager.
        ArrayList<String> needRemove = new ArrayList<>();
        for (Map.Entry<String, PopRequest> entry : requests.entrySet()) {
            PopRequest request = entry.getValue();
            if (TextUtils.equals(workerId, request.getTag())) {
                needRemove.add(request.getDomain());
            }
        }
        if (needRemove.isEmpty()) {
            return;
        }
        for (String domain : needRemove) {
            removeLayer(domain, "worker destroy");
        }
    }

    boolean removeLayer(String url, String reason) {
        // An empty key returns false without touching either map.
        if (TextUtils.isEmpty(url)) {
            PelveDorLog.logTagged("AppLayerTriggerService",
                    "remove appayer error because params invalid");
            return false;
        }
        layerParams.remove(url);
        // Returns true only when a request was stored under the key; its bind info is dropped
        // either way.
        PopRequest popRequest = requests.remove(url);
        if (popRequest != null) {
            LayerManager.getInstance()
                    .removeRequest(popRequest);
            return true;
        }
        return false;
    }

    void addLayer(AppLayerItem configItem, String tag, Activity activity, ViewGroup viewGroup) {
        // On a page mismatch the layer is still built, but no activity is handed to the layer manager
        Activity layerActivity = activity;
        if (configItem != null) {
            AppLayerConfigItem appLayerConfigItem = (AppLayerConfigItem) configItem;
            if (!TextUtils.isEmpty(appLayerConfigItem.sceneName)
                    && !TextUtils.equals(AppWorkerUTListener.getInstance().getPageName(),
                    appLayerConfigItem.sceneName)) {
                PelveDorLog.logTagged("AppLayerTriggerService",
                        "checkConsistency() error because params not match"
                                + ", pageName = [" + appLayerConfigItem.sceneName
                                + "]"
                                + ", " + "currentPageName = ["
                                + AppWorkerUTListener.getInstance().getPageName() + "]");
                layerActivity = null;
            }
        }

        // Without an activity nothing is built or stored and the layer is dropped, whatever the
        // page check decided.
        if (activity == null) {
            return;
        }

        int displayType = ((AppLayerConfigItem) configItem).priority;
        // Display types 1-3 attach to a view group, others to the activity
        String identity =
                (displayType == 1 || displayType == 2 || displayType == 3)
                        ? ViewIdentityUtil.viewGroupIdentity(viewGroup) :
                        ViewIdentityUtil.activityIdentity(activity);
        // The container is always built on the activity, even when the request anchors on a view
        // group.
        PenetrateWebViewContainer container = new PenetrateWebViewContainer(activity);
        container.setConfigItem(configItem);
        AppLayerConfigItem configItem1 = (AppLayerConfigItem) configItem;
        PopRequest popRequest;
        if (configItem1.priority == 1 || configItem1.priority == 2 || configItem1.priority == 3) {
            popRequest = new PopRequest<ViewGroup>(viewGroup, identity, configItem);
        } else {
            popRequest = new PopRequest<Activity>(activity, identity, configItem);
        }
        // With bind info, AppWorkerService decides whether the container starts visible or gone;
        // without it the container keeps its default visibility.
        if (configItem1.layerConfig != null) {
            boolean shouldIntercept = ServiceLocator.getService(AppWorkerService.class)
                    .shouldIntercept(configItem1.layerConfig);
            container.setVisibility(shouldIntercept ? View.VISIBLE : View.GONE);
        }
        popRequest.setView(container);
        popRequest.setOwner(this);
        // This tag is what onWorkerDestroy compares with the worker id.
        popRequest.setTag(tag);
        container.bindRequest(activity, popRequest);
        // A second layer with the same identifier replaces the stored request; the earlier one is
        // removed from the layer manager.
        PopRequest previousRequest = requests.put(configItem1.uuid, popRequest);
        if (previousRequest != null) {
            LayerManager.getInstance()
                    .removeRequest(previousRequest);
        }
        AppLayerManager.getInstance().getClass();
        // layerActivity is null after a page mismatch, so the request is then added without an
        // activity.
        LayerManager.getInstance()
                .addRequest(layerActivity, identity, popRequest, viewGroup);
        BindInfo bindInfo = configItem1.layerConfig;
        // Only items with bind info are recorded in layerParams.
        if (bindInfo != null) {
            layerParams.put(configItem1.uuid, bindInfo);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily under the JVM's class-initialization rules.
     */
    static class InstanceHolder {
        static AppLayerTriggerService INSTANCE = new AppLayerTriggerService();

    }
}
