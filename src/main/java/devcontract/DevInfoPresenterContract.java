package devcontract;

import presenter.BasePresenter;

/**
 * Presenter of the developer debug-info page: the title bar's back closes the page, the copy
 * button copies the shown text.
 */
public interface DevInfoPresenterContract extends BasePresenter {

    void onCloseClick();

    void onCopyClick();
}
