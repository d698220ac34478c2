/*
 * Shows and hides a full-size loading animation layer inside container views, keeping at most one
 * layer per container hash. The layers are held through weak references, so an unused layer can be
 * garbage-collected. All three public methods return at once for a null container or when the
 * enable switch is off. attachLayer adds the layer and starts it, hideLayer stops and detaches it
 * but keeps its entry for reuse, and removeLayer hides it and then drops the entry.
 */
package app.loading;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.cms.PelreTo;

import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.feature.webwindow.quarkloading.WebLoadingLayer;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LoadingLayerCache {

    /**
     * 用于保存动画层的缓存
     */
    private final Map<Integer, WeakReference<WebLoadingLayer>> layers = new HashMap<>();

    private LoadingLayerCache() {
    }

    public static LoadingLayerCache getInstance() {
        return InstanceHolder.instance;
    }

    public void removeLayer(ViewGroup container) {
        if (container == null) {
            return;
        }
        // 快开搜索结果页的动画效果配置开关
        if (!PelreTo.getBoolean("cms_search_quark_loading_enable",
                true)) {
            return;
        }
        int hash = container.hashCode();
        hideLayer(container);
        layers.remove(hash);
    }

    public void attachLayer(ViewGroup container) {
        if (container == null) {
            return;
        }
        // 快开搜索结果页的动画效果配置开关
        if (!PelreTo.getBoolean("cms_search_quark_loading_enable",
                true)) {
            return;
        }
        // 检博动态资源包是否下载
        if (!DynamicAssetsLoader.getInstance().isModuleInstall()) {
            // Until the module is installed no layer is shown: this call requests the install and
            // returns, so another attachLayer call is needed once the install is done.
            DynamicAssetsLoader.getInstance().installModule(null,false);
            return;
        }
        int hash = container.hashCode();
        // A live layer is first taken off whatever parent holds it, because Android's addView
        // throws when the child already has a parent.
        if (layers.containsKey(hash)) {
            WeakReference<WebLoadingLayer> weakLayer = layers.get(hash);
            if (weakLayer != null && weakLayer.get() != null && weakLayer.get().getParent() != null && weakLayer.get().getParent() instanceof ViewGroup) {
                ((ViewGroup)weakLayer.get().getParent()).removeView(weakLayer.get());
            }
        }
        // A container without a live layer gets a new one; the local reference keeps it alive
        // until it is added.
        WeakReference<WebLoadingLayer> weakLayer = layers.get(hash);
        WebLoadingLayer layer = weakLayer != null ? weakLayer.get() : null;
        if (layer == null) {
            layer = new WebLoadingLayer(container.getContext());
            weakLayer = new WeakReference<>(layer);
            layers.put(hash, weakLayer);
        }
        if (weakLayer != null && weakLayer.get() != null) {
            // The layer fills the container and starts animating as soon as it is added.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            container.addView(weakLayer.get(), lp);
            weakLayer.get().startLoading();
        }
    }

    public void hideLayer(ViewGroup container) {
        if (container == null) {
            return;
        }
        // 快开搜索结果页的动画效果配置开关
        if (!PelreTo.getBoolean("cms_search_quark_loading_enable",
                true)) {
            return;
        }
        int hash = container.hashCode();
        // Only a layer that is still reachable is stopped and detached. The map entry stays, so
        // the next attachLayer reuses that instance if it has not been collected.
        if (layers.containsKey(hash)) {
            WeakReference<WebLoadingLayer> weakLayer = layers.get(hash);
            if (weakLayer != null && weakLayer.get() != null) {
                weakLayer.get().stopLoading();
                if (weakLayer.get().getParent() != null && weakLayer.get().getParent() instanceof ViewGroup) {
                    ((ViewGroup)weakLayer.get().getParent()).removeView(weakLayer.get());
                }
            }
        }
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call. The map is an unsynchronized HashMap, so all
         * calls must stay on one thread, as Android view changes already require.
         */
        static LoadingLayerCache instance = new LoadingLayerCache();
    }
}
