/*
 * Sends two camera asset statistics events through StatDispatcher, each as an insertion-ordered
 * string map tagged with event category visual. Nullable string inputs are sent as empty strings
 * so the keys stay present. The exceptions are chid, which is passed as given, and error_msg,
 * which is added only when present.
 */
package app.trace;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import airship.callback.StatDispatcher;

public final class SelsaRaReporter {

    @NotNull
    public static final SelsaRaReporter INSTANCE = new SelsaRaReporter();

    private SelsaRaReporter() {
    }

    /**
     * Reports the end of an asset increase step. The booleans use two formats: is_retry is sent as
     * true or false, while is_supply_pic and is_whole are sent as 1 or 0. Result is the integer as
     * text, so 0 becomes "0".
     */
    public final void reportIncreaseEnd(@Nullable String assetUploadChid, @Nullable String product, boolean isRetry, boolean isSupplyPic, boolean isWholeImg, @Nullable String assetSessionId, int result, @Nullable String errorMsg, @Nullable String fid) {
        Map<String, String> map = new LinkedHashMap();
        map.put("ev_ct", "visual");
        map.put("chid", assetUploadChid);
        map.put("product", product == null ? "" : product);
        map.put("is_retry", String.valueOf(isRetry));
        map.put("result", String.valueOf(result));
        map.put("is_supply_pic", isSupplyPic ? "1" : "0");
        map.put("is_whole", isWholeImg ? "1" : "0");
        map.put("asset_session_id", assetSessionId == null ? "" : assetSessionId);
        map.put("local_fid", fid == null ? "" : fid);
        if (errorMsg != null) {
            map.put("error_msg", errorMsg);
        }
        StatDispatcher.instance.onEvent("camera_asset_increase_end", map);
    }

    /**
     * Reports the end of an image upload; every value arrives as a string, and only null is
     * replaced, by the empty string.
     */
    public final void reportImageUpload(@Nullable String product, @Nullable String pictureNumber, @Nullable String assetSessionId, @Nullable String fid, @Nullable String needUpload, @Nullable String diffTime) {
        Map<String, String> map = new LinkedHashMap();
        map.put("ev_ct", "visual");
        map.put("product", product == null ? "" : product);
        map.put("local_fid", fid == null ? "" : fid);
        map.put("picture_number", pictureNumber == null ? "" : pictureNumber);
        map.put("need_upload", needUpload == null ? "" : needUpload);
        map.put("asset_session_id", assetSessionId == null ? "" : assetSessionId);
        map.put("diff_time", diffTime == null ? "" : diffTime);
        StatDispatcher.instance.onEvent("camera_asset_image_upload_end", map);
    }
}
