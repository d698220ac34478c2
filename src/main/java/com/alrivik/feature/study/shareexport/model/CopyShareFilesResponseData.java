package com.alrivik.feature.study.shareexport.model;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;

/**
 * Response of copying shared files into the user's own assets. data holds the new file id and name
 * and the save type (0 when the copy finished at once, otherwise it runs asynchronously).
 */
public class CopyShareFilesResponseData extends CommonResponse {

    public static class Data implements Serializable {
        private String fid;
        private String fileName;
        private int saveType;

        public String getFid() {
            return fid;
        }

        public String getFileName() {
            return fileName;
        }

        public int getSaveType() {
            return saveType;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setSaveType(int saveType) {
            this.saveType = saveType;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
