/*
 * Serializable filter template record that also acts as an engine asset descriptor through
 * IBaseInfo. The template id serves as both the asset id and the package id, the filter name and
 * cover are the display name and cover path, and the package URL is the download URL. Only the
 * download flag, the version and the bean's own fields hold state; the remaining interface members
 * store nothing and return fixed values.
 */
package com.veltatix.editor.filter.bean;

import com.veltatix.engine.impl.IBaseInfo;

import java.io.Serializable;

public class FilterTemplateModel implements IBaseInfo, Serializable {

    private boolean isDownloaded;
    private int version;
    private String templateId;
    private String packageUrl;
    private String benefits;
    private String filterName;
    private String filterCover;
    private int freeCount;

    /**
     * Fixed type code for every instance; the setType override below leaves it unchanged.
     */
    @Override
    public int getType() {
        return 2;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Returns the same value as getPackageId, so a lookup by either id finds the same template.
     */
    @Override
    public String getId() {
        return templateId;
    }

    @Override
    public String getName() {
        return getFilterName();
    }

    @Override
    public String getCoverPath() {
        return getFilterCover();
    }

    @Override
    public void setType(int type) {

    }

    /**
     * Backed by a field that only setIsDownloaded changes; it starts out false.
     */
    @Override
    public boolean isDownloaded() {
        return isDownloaded;
    }

    @Override
    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    @Override
    public void setAssetPath(String assetPath) {

    }

    @Override
    public String getAssetPath() {
        return null;
    }

    @Override
    public String getFontPath() {
        return null;
    }

    /**
     * Returns null until setPackageUrl has been called.
     */
    @Override
    public String getDownloadUrl() {
        return getPackageUrl();
    }

    @Override
    public String getPackageId() {
        return templateId;
    }

    @Override
    public IBaseInfo copy() {
        return null;
    }

    @Override
    public void update(IBaseInfo src) {

    }

    @Override
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public void setCommonInfo(String commonInfo) {

    }

    @Override
    public String getCommonInfo() {
        return null;
    }

    @Override
    public void setTag(Object tag) {

    }

    @Override
    public Object getTag() {
        return null;
    }

    /**
     * True only for the exact lowercase string "svip"; a null or any other benefits value gives
     * false.
     */
    @Override
    public boolean isSVip() {
        return "svip".equals(benefits);
    }

    @Override
    public boolean isAuthorized() {
        return false;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterCover() {
        return filterCover;
    }

    public void setFilterCover(String filterCover) {
        this.filterCover = filterCover;
    }

    @Override
    public void setEffectStrength(float value) {

    }

    @Override
    public float getEffectStrength() {
        return 0;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }
}
