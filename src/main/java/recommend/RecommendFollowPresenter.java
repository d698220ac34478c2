package recommend;

import presenter.BasePresenter;

/** Presenter side of the recommend-follow page: attach/detach and tab selection. */
public interface RecommendFollowPresenter extends BasePresenter {
    void onAttach();

    void onDetach();

    void onTabSelected(String tabName, int index);
}
