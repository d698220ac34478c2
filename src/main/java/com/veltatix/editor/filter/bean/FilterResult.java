/*
 * Serializable holder for a list of filter template groups, exposed through a plain getter and
 * setter.
 */
package com.veltatix.editor.filter.bean;

import java.io.Serializable;
import java.util.List;

public class FilterResult implements Serializable {

    private List<FilterTemplateData> data;

    public List<FilterTemplateData> getData() {
        return data;
    }

    public void setData(List<FilterTemplateData> data) {
        this.data = data;
    }
}
