package com.alrivik.feature.study.shareexport.model;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;

/**
 * Response of a mini-program share request. Holds the share id inside data.
 */
public class MiniProgramShareResponseData extends CommonResponse {

    public static class Data implements Serializable {
        private String shareId;

        public String getShareId() {
            return shareId;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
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
