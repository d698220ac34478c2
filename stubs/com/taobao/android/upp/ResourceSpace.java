// Stand-in for the maker's user-plan SDK (not taken from any registry): a registered resource space (a slot on a page
// waiting for a plan result): the resource (scheme) id, its extra config, the instance (scene) it belongs to, its own
// unique id and its callback.
package com.taobao.android.upp;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class ResourceSpace {
    private final String resourceId;
    private final JSONObject extra;
    private final String scene;
    private final UppProtocol.UppCallback callback;
    private final String spaceId;

    public ResourceSpace(String resourceId, JSONObject extra, String instanceId, UppProtocol.UppCallback callback) {
        this.resourceId = resourceId;
        this.extra = extra;
        this.scene = instanceId;
        this.callback = callback;
        this.spaceId = resourceId + "_" + UUID.randomUUID();
    }

    public String getSpaceId() {
        return spaceId;
    }

    /** The space's unique id, the same as its space id. */
    public String getUniqueId() {
        return spaceId;
    }

    public String getResourceKey() {
        return resourceId;
    }

    /** The scheme a space belongs to is named by its resource id. */
    public String getSchemeId() {
        return resourceId;
    }

    public String getScene() {
        return scene;
    }

    public JSONObject getExtraConfig() {
        return extra;
    }

    public JSONObject getExtraJson() {
        return getExtraConfig();
    }

    public UppProtocol.UppCallback getCallback() {
        return callback;
    }
}
