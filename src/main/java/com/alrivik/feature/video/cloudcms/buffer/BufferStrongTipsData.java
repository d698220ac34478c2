/*
 * Concrete strong-tip config. The style, stop and refresh values are JSON ints, and for stop and
 * refresh only the value 1 counts as true. The membership-type and scene lists hold strings, and
 * int codes are matched against them by their decimal text.
 */
package com.alrivik.feature.video.cloudcms.buffer;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import collection.CollectionUtils;

public class BufferStrongTipsData extends AbsBufferStrongTipsData {

    @JSONField(name = "strong_style")
    public int strongStyle;
    @JSONField(name = "strong_tips_refresh")
    public int strongTipsRefresh;
    @JSONField(name = "strong_tips_stop")
    public int strongTipsStop;

    @JSONField(name = "mem_type")
    public List<String> memTypes;
    @JSONField(name = "strong_scene")
    public List<String> strongScenes;

    static final public int SCENE_PREPARE_LOADING = 0;
    static final public int SCENE_PLAY_LOADING = 1;

    static final public int MEM_TYPE_DEFAULT = 0;
    static final public int MEM_TYPE_SVIP = 1;
    static final public int MEM_TYPE_DISCOUNT = 2;
    static final public int MEM_TYPE_FREE_TRAIL = 3;
    static final public int MEM_TYPE_SVIP_PLUS = 4;


    @Override
    public int getTipStyle() {
        return strongStyle;
    }

    @Override
    public boolean isStrongTipsStop() {
        // Only exactly 1 stops; 0, 2 or a missing key (default 0) all return false.
        return strongTipsStop == 1;
    }

    /**
     * A null or empty list matches nothing. Otherwise memType 1 matches only if the list holds the
     * exact string "1".
     */
    public boolean matchMemType(int memType) {
        if (CollectionUtils.isEmpty(memTypes)) {
            return false;
        }
        return memTypes.contains(String.valueOf(memType));
    }

    /**
     * Same rule as matchMemType. With strongScenes ["1"], SCENE_PLAY_LOADING matches and
     * SCENE_PREPARE_LOADING does not.
     */
    public boolean matchScene(int scene) {
        if (CollectionUtils.isEmpty(strongScenes)) {
            return false;
        }
        return strongScenes.contains(String.valueOf(scene));
    }

    @Override
    public boolean showRefresh() {
        return strongTipsRefresh == 1;
    }
}
