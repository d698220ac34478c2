package app.asset.upload;

/**
 * Page state a caller exposes to the asset upload flow.
 */
public interface AssetUploadCallback {

    String getPageTitle();

    void setPageTitle(String title);

    String getPageUrl();

    String getToken();

    void setToken(String token);

    void setCancelable(boolean on);

    String getSourceTag();

}
