package app.service;

import app.context2.Logger2;

import app.snapshot.WebSnapshotProvider;

import qrcode.QrCodeCardModel;

import com.taobao.process.interaction.annotation.DefaultImpl;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

    private static WebSnapshotProvider sharedService;
    private static QrCodeCardModel sharedBridge;

    public interface ResultCallback<T> {
        void onResult(T result);

    }

    /**
     * Synchronized so two threads asking at once still share one instance. Only the two listed
     * types are served; any other class logs and throws.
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

    private static final Map<Class<?>, Object> extensions = new HashMap<>();

    /** Sets the implementation of an extension interface of the process-interaction layer. */
    public synchronized static <T> void register(Class<T> type, T impl) {
        extensions.put(type, impl);
    }

    /**
     * The implementation of an extension interface of the process-interaction layer, made once:
     * the registered one, else the class its DefaultImpl annotation names when that class can be
     * loaded, else a stand-in whose methods do nothing and answer null, 0 or false.
     */
    public synchronized static <T> T get(Class<T> type) {
        Object impl = extensions.get(type);
        if (impl == null) {
            DefaultImpl defaultImpl = type.getAnnotation(DefaultImpl.class);
            if (defaultImpl != null) {
                try {
                    impl = Class.forName(defaultImpl.value()).getDeclaredConstructor().newInstance();
                } catch (Throwable e) {
                    Logger2.e("default implementation not available: " + defaultImpl.value());
                }
            }
            if (impl == null) {
                impl = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == char.class) return (char) 0;
                    if (r == byte.class) return (byte) 0;
                    if (r == short.class) return (short) 0;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    if (r == float.class) return 0f;
                    if (r == double.class) return 0d;
                    return null;
                });
            }
            extensions.put(type, impl);
        }
        return type.cast(impl);
    }
}
