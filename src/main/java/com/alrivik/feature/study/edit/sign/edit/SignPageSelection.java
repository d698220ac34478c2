/*
 * Selection payload: the page list with a selected index, plus a helper that joins every page's
 * strokes into one list.
 */
package com.alrivik.feature.study.edit.sign.edit;

import app.remover.SignObject;

import java.util.ArrayList;
import java.util.List;

public class SignPageSelection extends SignEditData {

    private List<SignPageData> pages;

    private int selectedIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<SignPageData> getPages() {
        return pages;
    }

    /**
     * The strokes of all pages, page by page; empty without pages.
     */
    public List<SignObject> getSignObjects() {
        // Builds a new list on each call and skips null pages and null stroke lists; addAll adds
        // the stroke objects themselves rather than copies.
        List<SignObject> objects = new ArrayList<>();
        if (pages != null) {
            for (SignPageData page : pages) {
                if (page != null && page.getStrokes() != null) {
                    objects.addAll(page.getStrokes());
                }
            }
        }
        return objects;
    }

    public void setSelection(int index, List<SignPageData> pages) {
        this.pages = pages;
        if (pages != null) {
            // The pages are replaced in any case, but an out-of-range index, or null pages, leaves
            // the old selectedIndex. Example: with 3 pages, index 5 keeps the previous index.
            if (index >= 0 && index < pages.size()) {
                this.selectedIndex = index;
            }
        }
    }
}
