/*
 * Carries a list of folder entries in its data field on top of CommonResponse. Its setters return
 * the object, so a response and its entries can be built in one chained expression.
 */
package com.alrivik.feature.selsara.model;

import java.io.Serializable;
import java.util.List;

/**
 * <p>“智能分组”下，“固定文件夹” 的信息</p>
 */
public class AssetFixFolder extends CommonResponse {
    private List<AssetFixFolderData> data;

    public List<AssetFixFolderData> getData() {
        return data;
    }

    public AssetFixFolder setData(List<AssetFixFolderData> data) {
        this.data = data;
        return this;
    }

    /**
     * One folder entry: a fid, a display file name, a count of files inside (subFileCnt, 0 when
     * never set) and a type string. It is Serializable so entries can be passed through Java
     * serialization.
     */
    public static class AssetFixFolderData implements Serializable {
        private String fid;
        private String fileName;
        private int subFileCnt;
        private String type;

        public String getFid() {
            return fid;
        }

        public String getFileName() {
            return fileName;
        }

        public int getSubFileCnt() {
            return subFileCnt;
        }

        public String getType() {
            return type;
        }


        public AssetFixFolderData setFid(String fid) {
            this.fid = fid;
            return this;
        }

        public AssetFixFolderData setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public AssetFixFolderData setSubFileCnt(int subFileCnt) {
            this.subFileCnt = subFileCnt;
            return this;
        }

        public AssetFixFolderData setType(String type) {
            this.type = type;
            return this;
        }
    }

}
