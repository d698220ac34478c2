package com.alrivik.feature.searchpage.main;

/**
 * The search page's view/presenter contract. The presenter side is the operations of
 * SearchPageView, which SearchPagePresenter implements; the page casts its presenter to it.
 */
public interface SearchPageContract {

    interface Presenter extends SearchPageView {
    }
}
