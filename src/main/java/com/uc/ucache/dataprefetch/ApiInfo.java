/*
 * Plain data holder for one API entry, with fields that fastjson maps by their JSONField names;
 * getDefaultApiUrl picks the first entry of the API list.
 */
package com.uc.ucache.dataprefetch;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class ApiInfo {

    //使用fastjson的内部注解JSONField的注解形式
    @JSONField(name = "urlMatchType")
    int urlMatchType;

    /**
     * Public and untyped, with no JSONField annotation or accessor here, so callers read and write
     * it directly.
     */
    public Object cachePattern;

    @JSONField(name = "apiType")
    String apiType;

    @JSONField(name = "apiList")
    List<String> apiList; //API列表，第一个api为默认api

    // 用于提取参数的正则表达式
    @JSONField(name = "pickParamReg")
    String pickParamReg;

    public int getUrlMatchType() {
        return urlMatchType;
    }

    public String getApiType() {
        return apiType;
    }

    public List<String> getApiList() {
        return apiList;
    }

    public String getPickParamReg() {
        return pickParamReg;
    }

    public void setUrlMatchType(int urlMatchType) {
        this.urlMatchType = urlMatchType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    /**
     * Takes an ArrayList even though the field is a List, so callers must pass that concrete type.
     */
    public void setApiList(ArrayList<String> apiList) {
        this.apiList = apiList;
    }

    /**
     * Returns null when the list is null or empty, otherwise the first entry; for example, [a, b]
     * gives a.
     */
    public String getDefaultApiUrl(){
        if (this.apiList != null && this.apiList.size() > 0){
            return this.apiList.get(0);
        }

        return null;
    }

    @Override
    public String toString() {
        // Prints pickParamReg but not cachePattern.
        return "urlMatchType = " + this.urlMatchType + ", " +
                "apiType=" + this.apiType + ", " +
                "apiList=" + this.apiList + ", " +
                "pickParamReg=" + this.pickParamReg;
    }

    public void setPickParamReg(String pickParamReg) {
        this.pickParamReg = pickParamReg;
    }
}
