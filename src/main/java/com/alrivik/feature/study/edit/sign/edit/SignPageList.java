/*
 * Page-list payload delivered through loadPages. getStrokeCount adds up the strokes of all pages
 * and counts a missing page list, or a page with no stroke list, as zero.
 */
package com.alrivik.feature.study.edit.sign.edit;

import java.util.List;

public class SignPageList extends SignEditData {

    private List<SignPageData> pages;

    public List<SignPageData> getPages() {
        return pages;
    }

    public void setPages(List<SignPageData> pages) {
        this.pages = pages;
    }

    public int getStrokeCount() {
        int count = 0;
        if (pages != null) {
            for (SignPageData pageData : pages) {
                count += (pageData.getStrokes() != null ? pageData.getStrokes().size() : 0);
            }
        }
        return count;
    }
}
