/*
 * Defines the view contract for a card list of M3U8 task records: full display and refresh, single
 * add or removal, per-card actions, a loading flag and window wrapping.
 */
package calveren.view;

import app.m3u8.convert.M3U8TaskRecord;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;

import presenter.BasePresenter;

public interface CalveRenView extends BasePresenter {
    void showCards(List<M3U8TaskRecord> cards);
    void onCardAdded(M3U8TaskRecord card);
    void onCardRemoved(M3U8TaskRecord card);
    void refreshCards(List<M3U8TaskRecord> cards);
    void onCardAction(M3U8TaskRecord card, String actionId);
    void setLoading(boolean isLoading);
    AbsWindow wrapWindow(final AbsWindow window);
}
