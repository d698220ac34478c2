package cmsnet;

/**
 * Listener of one CMS request. onSuccess answers the business status of handling the response.
 */
public interface RequestCallback {
    void onStart();

    void onFail(int errCode, String errMsg);

    String onSuccess(String response);
}
