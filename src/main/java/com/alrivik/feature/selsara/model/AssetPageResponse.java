/*
 * Response for one page of assets. Its data holds the page's AssetItem list, a total count, a
 * realSize and three lists of key/count pairs named source, uploadSource and usage.
 */
package com.alrivik.feature.selsara.model;

import androidx.annotation.NonNull;

import com.bririlin.scank.feature.asset.model.AssetItem;

import java.io.Serializable;
import java.util.List;

public class AssetPageResponse extends CommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Reports only whether data is null, so logging a response never prints the item list.
     */
    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AssetPageResponse: ");
        sb.append("data == null?").append(data == null);
        return sb.toString();
    }

    public static class Data implements Serializable {
        private List<AssetItem> list;
        /**
         * These are boxed, so an absent field stays null. getTotal maps a null total to 0, while
         * getRealSize returns its value as it is.
         */
        private Integer total;
        private Integer realSize;
        private List<QueryDetailV0> source;
        private List<QueryDetailV0> uploadSource;
        private List<QueryDetailV0> usage;

        public List<AssetItem> getList() {
            return list;
        }

        public Integer getRealSize() {
            return realSize;
        }

        public List<QueryDetailV0> getSource() {
            return source;
        }

        /**
         * A missing total reads as 0, so unboxing the result never meets null. For example, a
         * response without the field gives 0 here.
         */
        public Integer getTotal() {
            return total == null ? 0 : total;
        }

        public List<QueryDetailV0> getUploadSource() {
            return uploadSource;
        }

        public List<QueryDetailV0> getUsage() {
            return usage;
        }

        public void setList(List<AssetItem> list) {
            this.list = list;
        }

        public void setRealSize(Integer realSize) {
            this.realSize = realSize;
        }

        public Data setSource(List<QueryDetailV0> source) {
            this.source = source;
            return this;
        }

        public void setTotal(int total) {
            this.total = total;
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
