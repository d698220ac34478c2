/*
 * Maps title keys to URL strings through one static map that every instance shares, seeded with
 * three built-in entries. Constructing an instance with a non-empty map puts that map in place for
 * all instances.
 */
package app.airship;

import java.util.HashMap;
import java.util.Map;

public class AirshipTitleUrls {
    private static Map<String, String> urls;

    static {
        urls = new HashMap<>();
        urls.put("2001", "http://www.portal.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=%2Fclouddrive%2Fmain&qk_params=%7B%22params%22%3A%7B%22containerType%22%3A%22airship%22%7D%2C%22statParams%22%3A%7B%22entry%22%3A%22airship%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22window_mode%22%3A%20%7B%22anim_mode%22%20%3A%20%22noanim%22%7D%7D");
        urls.put("novel", "http://www.portal.example?qk_biz=novel&qk_module=drarator&page_show_type=iflow_airship&airship_biz=F%3Aclose_for_window%7CU%3Afalse%7CH%3A30%7CT%3Afasle%7CA%3Afalse%7CW%3Awindow%7CP%3Anovel%7CEN%3Anu");
        urls.put("comics", "http://www.portal.example?qk_biz=novel&qk_module=drarator&page_show_type=iflow_airship&airship_biz=F%3Aclose_for_window%7CU%3Afalse%7CH%3A30%7CT%3Afasle%7CA%3Afalse%7CW%3Awindow%7CP%3Acomics%7CEN%3Anu");
    }

    public AirshipTitleUrls(Map<String, String> urls) {
        // A null or empty argument keeps the current map, so the built-in entries remain.
        if (urls != null && urls.size() != 0) {
            AirshipTitleUrls.urls = urls;
        }
    }

    public boolean hasKey(String titleKey) {
        return urls.containsKey(titleKey);
    }

    public String listKeys() {
        // Gives the key set's toString, e.g. "[a, b]" in the map's iteration order, or an empty
        // string when the map has no keys.
        return urls.keySet() != null && !urls.keySet().isEmpty() ? urls.keySet().toString() : "";
    }

    public String getUrl(String titleKey) {
        // Returns null for a key the map does not contain.
        return urls.get(titleKey);
    }
}
