/*
 * A key paired with a count, used in the source, uploadSource and usage lists of AssetPageResponse
 * and SourceCountBean. Its setters chain.
 */
package com.alrivik.feature.selsara.model;

import java.io.Serializable;

public class QueryDetailV0 implements Serializable {
    public String key;
    /**
     * 数量
     */
    public int count;

    public int getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }

    public QueryDetailV0 setCount(int count) {
        this.count = count;
        return this;
    }

    public QueryDetailV0 setKey(String key) {
        this.key = key;
        return this;
    }

}
