/*
 * Serializable group of filter templates carrying a name and a scene string, plus a public list of
 * asset records. The template list and strings sit in package-private fields behind public
 * accessors.
 */
package com.veltatix.editor.filter.bean;

import com.veltatix.editor.common.asset.bean.AssetInfo;

import java.io.Serializable;
import java.util.List;

public class FilterTemplateData implements Serializable {
    /**
     * Public and without accessors, unlike the other fields, so callers read and write it
     * directly.
     */
    public List<AssetInfo> assetsData;
    List<FilterTemplateModel> list;
    String templateName;
    String templateScene;

    public List<FilterTemplateModel> getList() {
        return list;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateScene() {
        return templateScene;
    }

    public void setList(List<FilterTemplateModel> list) {
        this.list = list;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTemplateScene(String templateScene) {
        this.templateScene = templateScene;
    }
}
