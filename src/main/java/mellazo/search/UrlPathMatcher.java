/*
 * Compares two URLs by path only, ignoring host and query. It also compares URL-decoded forms, so
 * an encoded path and a plain path can match.
 */
package mellazo.search;

import android.text.TextUtils;

import java.net.URL;
import java.net.URLDecoder;

public class UrlPathMatcher {
    

    /**
     * 判断两个 URL 的路径部分是否一致
     *
     * @param url1   第一个 URL
     * @param url2   第二个 URL
     * @return 如果两个 URL 的路径部分一致，返回 true；否则返回 false
     */
    public static boolean isSamePath(String url1, String url2) {
        if (url1 == null || url2 == null) {
            return false;
        }
        String path1;
        String path2;
        // Strings java.net.URL cannot parse, such as ones without a scheme, fall back to
        // everything before the first '?': "a/b?x=1" gives "a/b".
        try {
            URL u1 = new URL(url1);
            path1 = u1.getPath();
        } catch (Exception e) {
            int q = url1.indexOf('?');
            path1 = q != -1 ? url1.substring(0, q) : url1;
        }
        try {
            URL u2 = new URL(url2);
            path2 = u2.getPath();
        } catch (Exception e) {
            int q2 = url2.indexOf('?');
            path2 = q2 != -1 ? url2.substring(0, q2) : url2;
        }
        String decodedPath2 = "";
        String decodedUrl1 = "";
        // Only path2 and the whole of url1 are decoded, and url1 only if decoding path2 succeeded.
        // URLDecoder also turns '+' into a space.
        try {
            decodedPath2 = URLDecoder.decode(path2, "UTF-8");
            try {
                decodedUrl1 = URLDecoder.decode(url1, "UTF-8");
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }
        // Example: url1 "/img/a%20b.png" and url2 "/img/a b.png" match because decoded url1 equals
        // path2. Empty values never count as a match.
        if ((!TextUtils.isEmpty(path1) && path1.equals(path2) || (!TextUtils.isEmpty(decodedPath2) && decodedPath2.equals(path1))
                || (!TextUtils.isEmpty(decodedUrl1) && decodedUrl1.equals(path2))) || (!TextUtils.isEmpty(decodedUrl1) && decodedUrl1.equals(decodedPath2))){
                return true;
        }
        return false;
    }
}
