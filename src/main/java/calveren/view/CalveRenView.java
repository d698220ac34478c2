package calveren.view;

import accessible.AccessibleManager;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;

import presenter.BasePresenter;

/**
 * View contract for the integrate card list, extending BasePresenter.
 */
public interface CalveRenView extends BasePresenter {
    void showCards(List<AccessibleManager> cards);
    void onCardAdded(AccessibleManager card);
    void onCardRemoved(AccessibleManager card);
    void refreshCards(List<AccessibleManager> cards);
    void onCardAction(AccessibleManager card, String actionId);
    void setLoading(boolean isLoading);
    /**
     * Returns the window to use in place of the one passed in.
     */
    AbsWindow wrapWindow(final AbsWindow window);
}
