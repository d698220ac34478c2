/*
 * Plain bean for a query recommendation result: a list of QueryItem, a Global carrying bucket_id,
 * a count and a status string, each with a plain getter and setter and no validation.
 */
package com.alrivik.feature.webwindow.error.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SearchQueryRecommend {

    private List<QueryItem> data;
    private Global global;
    /**
     * Set independently of data, so it is not derived from the list size.
     */
    private int num;
    private String status;

    public SearchQueryRecommend() {
    }

    public List<QueryItem> getData() {
        return data;
    }

    public Global getGlobal() {
        return global;
    }

    public int getNum() {
        return num;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<QueryItem> data) {
        this.data = data;
    }

    public void setGlobal(Global global) {
        this.global = global;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
