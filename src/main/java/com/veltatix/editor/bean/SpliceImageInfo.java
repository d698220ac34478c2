/*
 * Extends the engine's SpliceInfo with a default cover, a selected cover and a name. copy turns
 * this object into JSON with JsonUtils and parses that back into a new SpliceImageInfo. Inherited
 * and added fields therefore survive the copy only as far as that JSON conversion carries them.
 */
package com.veltatix.editor.bean;

import com.veltatix.base.utils.JsonUtils;
import com.veltatix.engine.bean.SpliceInfo;

public class SpliceImageInfo extends SpliceInfo {
    private String defaultCover;
    private String selectedCover;
    private String name;

    public String getDefaultCover() {
        return defaultCover;
    }

    public void setDefaultCover(String defaultCover) {
        this.defaultCover = defaultCover;
    }

    public String getSelectedCover() {
        return selectedCover;
    }

    public void setSelectedCover(String selectedCover) {
        this.selectedCover = selectedCover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The return type is narrowed to SpliceImageInfo, so callers get the subclass without a cast.
     */
    @Override
    public SpliceImageInfo copy() {
        String json = JsonUtils.toJson(this);
        return JsonUtils.fromJson(json, SpliceImageInfo.class);
    }
}
