package categoryview;

import com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage.CategoryAdapter;

import app.net.model.AccountItemBean;
import presenter.PresenterAware;

/** View side of one recommend category page: list adapter, refresh and the per-account menu. */
public interface CategoryView extends PresenterAware, refresh.Refreshable {
    void setAdapter(CategoryAdapter adapter);

    void showContextMenu(AccountItemBean item);

    void hideContextMenu();

    void refreshList();
}
