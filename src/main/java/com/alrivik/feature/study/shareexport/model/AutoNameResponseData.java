/*
 * Defines a response type whose single payload object carries a suggested file name and four
 * separate lists of tag strings. The outer class adds only a data field on top of CommonResponse.
 * The nested Data class holds the values and does no checking, so any field that was never set is
 * null.
 */
package com.alrivik.feature.study.shareexport.model;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

public class AutoNameResponseData extends CommonResponse {

    /**
     * Stays null until setData is called. Callers must check it before reading the file name or
     * tags.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Each list is stored by reference, exactly as passed in. Nothing here merges or removes
     * duplicates across baseTags, allOcrTags, ocrTags and userTags.
     */
    public static class Data implements Serializable {
        private String fileName;
        private List<String> baseTags;
        private List<String> allOcrTags;
        private List<String> ocrTags;
        private List<String> userTags;

        public List<String> getAllOcrTags() {
            return allOcrTags;
        }

        public List<String> getBaseTags() {
            return baseTags;
        }

        public String getFileName() {
            return fileName;
        }

        public List<String> getOcrTags() {
            return ocrTags;
        }

        public List<String> getUserTags() {
            return userTags;
        }

        public void setAllOcrTags(List<String> allOcrTags) {
            this.allOcrTags = allOcrTags;
        }

        public void setBaseTags(List<String> baseTags) {
            this.baseTags = baseTags;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setOcrTags(List<String> ocrTags) {
            this.ocrTags = ocrTags;
        }

        public void setUserTags(List<String> userTags) {
            this.userTags = userTags;
        }
    }
}
