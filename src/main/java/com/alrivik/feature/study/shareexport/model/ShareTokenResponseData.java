package com.alrivik.feature.study.shareexport.model;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;

/**
 * Response of a share-token request for one shareId. data holds the token and the timestamp it was
 * issued for; the asset river deep link opens the share with both.
 */
public class ShareTokenResponseData extends CommonResponse {

    public static class Data implements Serializable {
        private String token;
        private long ts;

        public String getToken() {
            return token;
        }

        public long getTs() {
            return ts;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setTs(long ts) {
            this.ts = ts;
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
