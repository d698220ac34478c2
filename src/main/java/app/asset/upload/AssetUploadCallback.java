package app.asset.upload;

/**
 * Page state a caller exposes to the asset upload flow.
 */
public interface AssetUploadCallback {

    String getPageTitle();

    void setPageTitle(String title);

    String getPageUrl();

    void setPageUrl(String pageUrl);

    /** Local path of the original image, uploaded while the token is still empty. */
    String getOriginPath();

    /** Local path of the processed image, uploaded while the page URL is still empty. */
    String getResultPath();

    String getToken();

    void setToken(String token);

    void setCancelable(boolean on);

    String getSourceTag();

}
