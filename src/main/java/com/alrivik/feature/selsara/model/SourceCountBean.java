/*
 * Response holding only the source, uploadSource and usage key/count lists, the same three lists
 * that AssetPageResponse.Data carries beside its page of items. Its setters return the object for
 * chaining.
 */
package com.alrivik.feature.selsara.model;

import java.io.Serializable;
import java.util.List;

public class SourceCountBean extends CommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public SourceCountBean setData(Data data) {
        this.data = data;
        return this;
    }

    /**
     * A list stays null when the response omits it, because nothing here replaces a missing list
     * with an empty one.
     */
    public static class Data implements Serializable {
        private List<QueryDetailV0> source;
        private List<QueryDetailV0> uploadSource;
        private List<QueryDetailV0> usage;

        public List<QueryDetailV0> getSource() {
            return source;
        }

        public List<QueryDetailV0> getUploadSource() {
            return uploadSource;
        }

        public List<QueryDetailV0> getUsage() {
            return usage;
        }

        public Data setSource(List<QueryDetailV0> source) {
            this.source = source;
            return this;
        }

        public Data setUploadSource(List<QueryDetailV0> uploadSource) {
            this.uploadSource = uploadSource;
            return this;
        }

        public Data setUsage(List<QueryDetailV0> usage) {
            this.usage = usage;
            return this;
        }
    }

}
