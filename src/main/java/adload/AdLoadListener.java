package adload;

/**
 * Result of one ad load through the ad manager: the loaded ad object, or the failing source with
 * the error code and message.
 */
public interface AdLoadListener<T> {

    void onLoadSuccess(T ad);

    void onLoadError(String source, int errorCode, String errorMsg);
}
