/*
 * Builds a string map for a photo selection event and passes it to reportEvent.
 */
package app.image;

import app.search.spi.ServiceRegistry;

import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;

import java.util.HashMap;
import java.util.Map;

public class PhotoSelectStats {
    public static void reportEvent(String argName, Map<String, String> argParams) {
        ServiceRegistry.getInstance().getScheduleHandler();
    }

    /**
     * Both act_type and photo_select_click carry actType; media_type is "1" with the video
     * duration for a Video, and "0" for anything else, including null.
     */
    public static void reportPhotoSelect(String actType, Image image) {

        Map<String, String> stats = new HashMap<String, String>();
        stats.put("act_type", actType);

        stats.put("photo_select_click", actType);

        if (image instanceof Video) {
            stats.put("vid_length_select", "" + ((Video) image).duration);
            stats.put("media_type", "1");
        } else {
            stats.put("media_type", "0");
        }

        reportEvent("photo_select_click", stats);
    }


}
