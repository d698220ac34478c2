/*
 * Plain record of one identified file as parsed by fastjson. Each public field is bound through
 * @JSONField to the JSON key of the same name, and the getters and setters only read and write
 * those fields. @Keep keeps the class and its members from being removed or renamed when code is
 * shrunk, so the JSON binding still finds them. @Deprecated marks the class as not meant for new
 * use.
 */
package com.alrivik.feature.selsara.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Deprecated
@Keep
public class IdentifyResult {

    /**
     * category, riskType and type are plain ints, so a response that omits one of these keys
     * leaves it at 0. This means 0 cannot be told apart from an absent value.
     */
    @JSONField(name = "category")
    public int category;
    /**
     * createTime and updateTime are primitive longs and read 0 when their keys are missing.
     */
    @JSONField(name = "createTime")
    public long createTime;
    /**
     * ext is kept as the raw string from the JSON and is not parsed anywhere in this class.
     */
    @JSONField(name = "ext")
    public String ext;
    @JSONField(name = "fid")
    public String fid;
    @JSONField(name = "fileType")
    public String fileType;
    @JSONField(name = "fileUrl")
    public String fileUrl;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "pid")
    public String pid;
    @JSONField(name = "riskType")
    public int riskType;
    @JSONField(name = "secondFileUrl")
    public String secondFileUrl;
    @JSONField(name = "source")
    public String source;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "updateTime")
    public long updateTime;

    public int getCategory() {
        return category;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExt() {
        return ext;
    }

    public String getFid() {
        return fid;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public int getRiskType() {
        return riskType;
    }

    public String getSecondFileUrl() {
        return secondFileUrl;
    }

    public String getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRiskType(int riskType) {
        this.riskType = riskType;
    }

    public void setSecondFileUrl(String secondFileUrl) {
        this.secondFileUrl = secondFileUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
