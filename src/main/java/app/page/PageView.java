/*
 * View side of a page: setup, presenter link, Android View and back handling.
 */
package app.page;

import android.view.View;

public interface PageView {

    void setupView(Page... args);

    void setPresenter(BasePagePresenter presenter);

    View asView();

    boolean goBack();

}
