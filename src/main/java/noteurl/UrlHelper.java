package noteurl;

/**
 * Resolves the notes upload endpoints (tellenor_upload_*) that the upload5 classes read from the
 * cloud-drive params before encoding them.
 */
public class UrlHelper {

    /**
     * The configured url as it is: the callers check ReleaseConfig.isDevRelease() first, but no
     * other host for dev builds is given anywhere, so every build uses the configured one.
     */
    public static String resolve(String url) {
        return url;
    }
}
