/*
 * Operations a search bar presenter offers its view: clearing or cancelling input, reacting to
 * taps, relayout and registering a callback.
 */
package bookmark.searchbar;

import presenter.BasePresenter;

/**
 * 搜索框的presenter
 */
public interface SearchBarPresenter extends BasePresenter {
    void clearText();

    void setListener(SearchBarPresenterImpl.Callback callback);

    /**
     * 取消搜索
     */
    void cancelSearch();

    /**
     * 点击搜索框事件
     */
    void onClickEdittext();

    void refreshLayout();
}
