/*
 * Models a created share link: a share id, a short URL and a password, all held as strings in a
 * nested Serializable Data object. The outer class only adds a data field on top of
 * CommonResponse.
 */
package com.alrivik.feature.study.shareexport.model;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;

public class ShareLinkResponseData extends CommonResponse {

    /**
     * No checks are made on any field, so each one that is not set stays null.
     */
    public static class Data implements Serializable {
        private String password;
        private String shareId;
        private String shortUrl;

        public String getPassword() {
            return password;
        }

        public String getShareId() {
            return shareId;
        }

        public String getShortUrl() {
            return shortUrl;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
        }

        public void setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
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
