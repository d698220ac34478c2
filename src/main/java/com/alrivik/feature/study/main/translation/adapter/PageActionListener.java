/*
 * Callbacks the page adapter fires for a tap on a page and on the add-more page.
 */
package com.alrivik.feature.study.main.translation.adapter;

public interface PageActionListener {
    void onItemClick();

    void onAddMoreClick();
}
