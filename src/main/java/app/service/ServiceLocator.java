/*
 * Hands out single shared instances, each created on first request. getService knows only two
 * concrete classes, a WebSnapshotProvider and a QrCodeCardModel, and throws for any other type.
 * get builds an implementation of an annotated extension interface by reflection and caches it per
 * interface. Both methods are synchronized on the class, so under concurrent calls each lazy
 * instance is created once.
 */
package app.service;

import app.context2.Logger2;

import app.snapshot.WebSnapshotProvider;

import qrcode.QrCodeCardModel;

import com.taobao.process.interaction.annotation.DefaultImpl;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

    private static WebSnapshotProvider sharedService;
    private static QrCodeCardModel sharedBridge;

    public interface ResultCallback<T> {
        void onResult(T result);

    }

    /**
     * Types are compared by class identity, so a subclass of either known class falls through to
     * the exception branch. The unchecked casts hold because each branch returns the instance of
     * exactly the requested class.
     */
    public synchronized static <T> T getService(Class<T> type) {
        if (type == WebSnapshotProvider.class) {
            if (sharedService == null) {
                sharedService = new WebSnapshotProvider();
            }
            return (T) sharedService;
        } else if (type == QrCodeCardModel.class) {
            if (sharedBridge == null) {
                sharedBridge = new QrCodeCardModel();
            }
            return (T) sharedBridge;
        } else {
            Logger2.e("Service not exist");
            throw new RuntimeException();
        }

    }

    /**
     * Read and written only inside the synchronized get. A load that fails is not stored, so a
     * later call runs the reflection again.
     */
    private static final Map<Class<?>, Object> extensions = new HashMap<>();

    /**
     * The implementation of an extension interface of the process-interaction layer, made once: the class its
     * DefaultImpl annotation names, or null when there is none or it can't be loaded.
     */
    public synchronized static <T> T get(Class<T> type) {
        Object impl = extensions.get(type);
        if (impl == null) {
            DefaultImpl defaultImpl = type.getAnnotation(DefaultImpl.class);
            if (defaultImpl != null) {
                try {
                    // This needs an accessible no-argument constructor. Any Throwable, including
                    // linkage errors, is logged and leaves impl null.
                    impl = Class.forName(defaultImpl.value()).getDeclaredConstructor().newInstance();
                    extensions.put(type, impl);
                } catch (Throwable e) {
                    Logger2.e("default implementation not available: " + defaultImpl.value());
                }
            }
        }
        // type.cast(null) returns null, so a missing implementation comes back as null rather than
        // an exception.
        return type.cast(impl);
    }
}
