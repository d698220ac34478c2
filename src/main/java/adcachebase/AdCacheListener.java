package adcachebase;

import com.bravadex.android.ad.controller.IAdController;

/**
 * Outcome of loading an ad controller. The loader reports through onControllerReady / onLoadFailed;
 * listeners may instead override the shorter names onLoadSuccess / onReady and onError, which those
 * forward to.
 */
public interface AdCacheListener {

    default void onControllerReady(String type, IAdController adController) {
        onLoadSuccess(type, adController);
    }

    default void onLoadSuccess(String type, IAdController adController) {
        onReady(type, adController);
    }

    default void onReady(String type, IAdController adController) {
    }

    default void onLoadFailed(String type, int errorCode, String errorMsg) {
        onError(type, errorCode, errorMsg);
    }

    default void onError(String type, int errorCode, String errorMsg) {
    }
}
