package com.uc.sdk.cms.data;

/**
 * Base of every CMS business item: the CMS layer parses a resource's "items" JSON into subclasses of this
 * (CMSData / CMSMultiData hold them); the fields are the subclass's own.
 */
public class BaseCMSBizData {
    /** The item's material id ("mid" of its entry in the resource's items). */
    public String mid;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
