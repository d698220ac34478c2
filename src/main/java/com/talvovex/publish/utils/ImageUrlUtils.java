/*
 * Builds a thumbnail URL by appending an image resize instruction chosen from configuration read
 * through PelreTo on every call. A global flag forces the OSS-style instruction for every URL;
 * otherwise the URL's host decides between two parameter styles, no change, or the OSS fallback.
 * Any failure returns the input unchanged.
 */
package com.talvovex.publish.utils;

import cms.PelreTo;
import urlutil.UrlUtils;

import java.net.URL;

public class ImageUrlUtils {
    /**
     * The width is fixed at 200 here, not the configured value, and the format suffix is appended
     * after the whole string UrlUtils returns.
     */
    private static String appendOssResize(String imageUrl){
        String imageWebp = PelreTo.getString("astudio_pub_image_format_webp", "/format,webp");
        StringBuilder imageUrlBuilder = new StringBuilder();
        imageUrlBuilder.append(UrlUtils.addParameter(imageUrl, "x-oss-process", "image/resize,w_200"));
        imageUrlBuilder.append(imageWebp);

        return imageUrlBuilder.toString();
    }

    // Appends a resize (and format) instruction matching the image's host; returns the url unchanged on failure.
    public static String resizeImageUrl(String imageUrl) {
        String result = imageUrl;
        try {
            // When this flag is 1 it overrides every host rule below.
            boolean isOssResizeEnable = PelreTo.getInt("astudio_pub_image_resize", 0) == 1;
            int ossResizeSize = PelreTo.getInt("astudio_pub_image_resize_value", 200);
            String imageWebp = PelreTo.getString("astudio_pub_image_format_webp", "/format,webp");
            String pcImageWebp = PelreTo.getString("astudio_pub_image_format_pro_webp", "");
            // Host settings are comma-separated lists matched with String.contains, so a host
            // matches if it is any substring, e.g. "cdn.example" matches "workspace-cdn.example".
            String zbHost = PelreTo.getString("astudio_pub_image_zb_host", "workspace-zb-cdn.example,ai-studio-zb.example");
            String wsHost = PelreTo.getString("astudio_pub_image_ws_host", "workspace-cdn.example");
            String otherHost = PelreTo.getString("astudio_pub_image_other_host", "nohost");
            if (isOssResizeEnable) {
                return appendOssResize(result);
            }
            StringBuilder imageUrlBuilder = new StringBuilder();
            URL imageURL = new URL(imageUrl);
            String imageHost = imageURL.getHost();
            String query = imageURL.getQuery();
            if (wsHost.contains(imageHost)) {
                imageUrlBuilder.append(imageUrl);
                // A URL with no query gets "?", otherwise "&", so the new parameter never breaks
                // existing ones.
                if (query == null || query.isEmpty()) {
                    imageUrlBuilder.append("?");
                } else {
                    imageUrlBuilder.append("&");
                }
                imageUrlBuilder.append("image_process=resize,w_");
                imageUrlBuilder.append(ossResizeSize);
                imageUrlBuilder.append(pcImageWebp);
                result = imageUrlBuilder.toString();
            } else if (zbHost.contains(imageHost)) {
                imageUrlBuilder.append(imageUrl);
                if (query == null || query.isEmpty()) {
                    imageUrlBuilder.append("?");
                } else {
                    imageUrlBuilder.append("&");
                }
                imageUrlBuilder.append("x-oss-process=image/resize,w_");
                imageUrlBuilder.append(ossResizeSize);
                imageUrlBuilder.append(imageWebp);
                result = imageUrlBuilder.toString();
            } else if (otherHost.contains(imageHost)) {
                result = imageUrl;
            } else {
                return appendOssResize(result);
            }
        } catch (Exception ignore) {
        }
        // A malformed URL throws at the URL constructor and lands here with the input unchanged.
        return result;
    }
}
