/*
 * Builds and owns one instance of each camera-page model, keyed by class, and forwards lifecycle
 * calls to all of them. Other code fetches shared models through getViewModel, so every caller
 * asking for a class gets the same instance. Two models are built from entries already in the map,
 * which makes registration order matter in the constructor. The lifecycle loops, however, visit
 * models in the map's own order.
 */
package app.scan.vmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import app.camera.brightness.BarStateListener;
import app.context2.Logger2;
import app.scan.callbacks.ScanCallbacks;
import app.translate2.LanguageViewModel;
import scan.wama.WalleResultModel;

import com.alrivik.feature.study.edit.task.main.PaperThumbnailViewModel;
import com.alrivik.feature.study.home.toast.TipsToastViewModel;
import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import zoom.ZoomViewModel;

public class ViewModelHub implements BarStateListener {
    private Context context;
    private StudyCameraWindowConfig host;
    /**
     * Keys are exact classes, and lookups match only the class used in put, not its subclasses.
     */
    protected ConcurrentHashMap<Class<? extends ArStudyCallbacks>, ArStudyCallbacks> viewModels;

    public ViewModelHub(@NonNull Context context, @NonNull StudyCameraWindowConfig host) {
        this.context = context;
        this.host = host;
        viewModels = new ConcurrentHashMap<>();
        CameraControlVModel cameraControlVModel = new CameraControlVModel(context);

        viewModels.put(WeakListenerDispatcher.class, new WeakListenerDispatcher());
        viewModels.put(TabVModel.class, new TabVModel(host));
        viewModels.put(ScanCallbacks.class, new ScanCallbacks());
        viewModels.put(BottomMenuVModel.class, new BottomMenuVModel(host));
        viewModels.put(ScreenOrientationVModel.class, new ScreenOrientationVModel(context));
        viewModels.put(CameraTabViewModel.class, new CameraTabViewModel(host));
        viewModels.put(CameraLayerVModel.class, new CameraLayerVModel());
        viewModels.put(CameraControlVModel.class, cameraControlVModel);
        viewModels.put(CameraMainViewModel.class, new CameraMainViewModel(context, host));
        viewModels.put(ContainerVModel.class, new ContainerVModel());
        viewModels.put(CameraTabLiveData.class, new CameraTabLiveData());

        viewModels.put(TranslationVModel.class, new TranslationVModel());
        viewModels.put(PaperScanVModel.class, new PaperScanVModel());
        viewModels.put(LanguageViewModel.class, new LanguageViewModel());
        viewModels.put(WalleResultModel.class, new WalleResultModel());
        viewModels.put(MemberInfoVModel.class, new MemberInfoVModel());
        viewModels.put(TipsToastViewModel.class, new TipsToastViewModel());
        viewModels.put(ZoomViewModel.class, new ZoomViewModel());
        // Built after PaperScanVModel and BottomMenuVModel are registered, because its constructor
        // looks them up. Moving it earlier would give the check in getViewModel a missing entry.
        viewModels.put(PaperThumbnailViewModel.class,
                new PaperThumbnailViewModel(getViewModel(PaperScanVModel.class), getViewModel(BottomMenuVModel.class)));
        // Depends on four earlier entries, including PaperThumbnailViewModel just above, so it has
        // to come after them.
        viewModels.put(RightBottomEntryViewModel.class,
                new RightBottomEntryViewModel(host, getViewModel(CameraTabViewModel.class), getViewModel(
                        ScreenOrientationVModel.class), getViewModel(PaperThumbnailViewModel.class),
                        getViewModel(CameraTabLiveData.class)));
    }

    @NonNull
    public StudyCameraWindowConfig getHost() {
        return host;
    }

    /** The same as getHost. */
    @NonNull
    public StudyCameraWindowConfig getConfig() {
        return host;
    }

    /** The host config, which the camera reports read their tab names from. */
    @NonNull
    public StudyCameraWindowConfig getStatParams() {
        return host;
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T> T getViewModel(Class<T> clz) {
        // A missing entry fails this check. The cast is unchecked, so asking with the wrong type
        // shows up only as a ClassCastException where the caller uses the result.
        Logger2.check(viewModels.get(clz) != null);
        return (T) viewModels.get(clz);
    }

    /** The same as getViewModel. */
    public <T> T getVModel(Class<T> clz) {
        return getViewModel(clz);
    }

    /**
     * Changes only what getHost, getConfig and getStatParams return; models built in the
     * constructor keep the host they were given.
     */
    public void setHost(StudyCameraWindowConfig host) {
        this.host = host;
    }

    @Override
    public void onCreate() {
        // ConcurrentHashMap iteration has no fixed order, so models must not rely on creation
        // order. Each call is wrapped so that one model's exception is logged and the rest still
        // run.
        for (Map.Entry<Class<? extends ArStudyCallbacks>, ArStudyCallbacks> entry : viewModels.entrySet()) {
            try {
                entry.getValue().onCreate();
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
    }

    @Override
    public void onResume() {
        // Same pattern as onCreate: no fixed order, and each model is isolated by its own try.
        for (Map.Entry<Class<? extends ArStudyCallbacks>, ArStudyCallbacks> entry : viewModels.entrySet()) {
            try {
                entry.getValue().onResume();
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
    }

    @Override
    public void onPause() {
        // Same pattern again, so a model that throws on pause does not keep the others from
        // pausing.
        for (Map.Entry<Class<? extends ArStudyCallbacks>, ArStudyCallbacks> entry : viewModels.entrySet()) {
            try {
                entry.getValue().onPause();
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
    }
}
