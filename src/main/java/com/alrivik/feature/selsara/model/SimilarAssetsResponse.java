/*
 * Response whose data describes a group of similar assets: their fids, preview image URLs, a file
 * count and a tag category. The public data field and the chaining setters let the response be
 * built or read directly, and isEnable tells whether the group has enough content to show.
 */
package com.alrivik.feature.selsara.model;

import java.io.Serializable;
import java.util.List;

public class SimilarAssetsResponse extends CommonResponse {

    public SimilarAssetsData data;

    public SimilarAssetsData getData() {
        return data;
    }

    public SimilarAssetsResponse setData(SimilarAssetsData data) {
        this.data = data;
        return this;
    }

    public static class SimilarAssetsData implements Serializable {

        private List<String> fids;
        private List<String> imagePreviewUrl;
        private int subFileCnt;
        private String tagCategory;

        public List<String> getFids() {
            return fids;
        }

        public List<String> getImagePreviewUrl() {
            return imagePreviewUrl;
        }

        public int getSubFileCnt() {
            return subFileCnt;
        }

        public String getTagCategory() {
            return tagCategory;
        }

        /**
         * True only when fids and imagePreviewUrl are both non-empty and subFileCnt is above 0.
         * For example, one fid, one preview URL and a subFileCnt of 0 still give false. The two
         * list sizes need not match.
         */
        public boolean isEnable() {
            return this.fids != null && this.fids.size() > 0 && this.imagePreviewUrl != null && this.imagePreviewUrl.size() > 0 && this.subFileCnt > 0;
        }

        public SimilarAssetsData setFids(List<String> fids) {
            this.fids = fids;
            return this;
        }

        public SimilarAssetsData setImagePreviewUrl(List<String> imagePreviewUrl) {
            this.imagePreviewUrl = imagePreviewUrl;
            return this;
        }

        public SimilarAssetsData setSubFileCnt(int subFileCnt) {
            this.subFileCnt = subFileCnt;
            return this;
        }

        public SimilarAssetsData setTagCategory(String tagCategory) {
            this.tagCategory = tagCategory;
            return this;
        }
    }

}
