package app.service;

import app.context2.Logger2;

import app.snapshot.WebSnapshotProvider;

import qrcode.QrCodeCardModel;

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
}
