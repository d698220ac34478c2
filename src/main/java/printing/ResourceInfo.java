package printing;

import java.util.HashMap;

/**
 * The image a cloud print starts from, and what preparing it adds: the uploaded url, the access
 * key of the print service and the page's stat params.
 */
public class ResourceInfo {
    /** Local file of the image; resolved from cacheId when empty. */
    public String localPath;
    /** Cache id of the image in the scan cache. */
    public String cacheId;
    /** Url of the uploaded image; set once the upload is done, or given up front. */
    public String uploadedUrl;
    /** Url the print page shows; a given one skips the access key request. */
    public String imageUrl;
    /** Access key answered by the print service for uploadedUrl. */
    public String accessKey;
    /** Stat params (entry, tab_type, sub_type, tab_place) put on the trace and the page url. */
    public final HashMap<String, String> statParams = new HashMap<>();

    @Override
    public String toString() {
        return "ResourceInfo{localPath=" + localPath + ", cacheId=" + cacheId + ", uploadedUrl=" + uploadedUrl
                + ", imageUrl=" + imageUrl + "}";
    }
}
