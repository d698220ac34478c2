/*
 * CMS data item naming the size-list file, which loadSizeInfos reads from the CMS save directory
 * for the first item only.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class SizeListParams extends BaseCMSBizData {

    @JSONField(name = "listFile")
    public String listFile;

    public String getListFile() {
        return listFile;
    }

    public void setListFile(String listFile) {
        this.listFile = listFile;
    }
}
