/*
 * Holds one app-layer configuration entry as public mutable fields, with defaults of 0.8 for
 * modalThreshold and 0 for priority and retryCount; the uuid hash is computed on first request and
 * kept, and toString gives a one-line debug text.
 */
package applayer.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import app.applayer.BindInfo;
import applayermodel.AppLayerItem;
import params.TextPair;

public class AppLayerConfigItem implements AppLayerItem {
    public String url;

    public String uuid;

    public String key;

    public int level;

    public double modalThreshold = 0.8;

    /**
     * Zero doubles as the not-yet-computed marker, so a uuid whose hashCode is 0 is hashed again
     * on every call; once nonzero it is not refreshed if uuid is later reassigned.
     */
    private int uuidHash = 0;

    public BindInfo layerConfig;

    public JSONObject info;

    public int priority = 0;

    public int retryCount = 0;

    public TextPair extra;

    public String sceneName;

    // Lazily caches the uuid hash; stays 0 while uuid is empty.
    public int getUuidHash() {
        if (uuidHash == 0) {
            uuidHash = TextUtils.isEmpty(uuid) ? 0 : uuid.hashCode();
        }
        return uuidHash;
    }

    @Override
    public String toString() {
        return "DefaultAppLayerConfigItem{" +
                "url='" + url + '\'' +
                ", uuid='" + uuid + '\'' +
                ", level=" + level +
                ", modalThreshold=" + modalThreshold +
                ", info=" + info +
                ", extra=null" +
                ", sceneName='" + sceneName + '\'' +
                '}';
    }
}
