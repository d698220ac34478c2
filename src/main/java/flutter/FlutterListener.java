/*
 * Flutter listener type that adds nothing beyond BasePresenter.
 */
package flutter;

import presenter.BasePresenter;

public interface FlutterListener extends BasePresenter {
}
