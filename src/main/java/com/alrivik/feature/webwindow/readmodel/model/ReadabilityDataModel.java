package com.alrivik.feature.webwindow.readmodel.model;

/**
 * What the page's readability script returns (parsed with fastjson): the URL-encoded HTML of the
 * article node and the URL-encoded JSON array of its paragraphs.
 */
public class ReadabilityDataModel {

    private String pageNodeHTML;
    private String paragraphArray;

    public String getPageNodeHTML() {
        return pageNodeHTML;
    }

    public void setPageNodeHTML(String pageNodeHTML) {
        this.pageNodeHTML = pageNodeHTML;
    }

    public String getParagraphArray() {
        return paragraphArray;
    }

    public void setParagraphArray(String paragraphArray) {
        this.paragraphArray = paragraphArray;
    }
}
