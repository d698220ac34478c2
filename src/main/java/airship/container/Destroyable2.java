/*
 * Presenter contract that adds an onDestroy hook to BasePresenter.
 */
package airship.container;

import presenter.BasePresenter;

public interface Destroyable2 extends BasePresenter {

    void onDestroy();
}
