/*
 * Declares a serializable contract for an item with an id, type, version, name, several paths, a
 * download URL, download and authorization flags, common info text, an opaque tag and a float
 * strength; copy and update duplicate an instance or take values from another.
 */
package com.veltatix.engine.impl;

import java.io.Serializable;

public interface IBaseInfo extends Serializable {
    String getId();

    String getFontPath();

    int getType();

    void setType(int type);

    String getAssetPath();

    void setAssetPath(String assetPath);

    int getVersion();

    String getDownloadUrl();

    boolean isDownloaded();

    void setIsDownloaded(boolean isDownload);

    boolean isSVip();

    String getName();

    String getCoverPath();

    String getPackageId();

    boolean isAuthorized();

    String getCommonInfo();

    void setCommonInfo(String commonInfo);

    IBaseInfo copy();

    void update(IBaseInfo data);

    Object getTag();

    void setTag(Object tag);

    float getEffectStrength();

    void setEffectStrength(float strength);
}
