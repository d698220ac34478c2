package com.uc.sdk.cms.model.bean;

/** A resource code with its cached items as JSON, for the data detail page. */
public class CMSDataItemDetail {
    public String resCode;
    public String data;
}
