/*
 * Presenter for the simple home page whose only action sends PAGE_ACTIVATED through the shared
 * EventDispatcher; its constructor ignores the page it is given.
 */
package app.simple.search;

import message.EventDispatcher;
import message.MessageIds;
import presenter.BasePresenter;

import com.alrivik.simple.page.SimpleHomePage;

public class SimpleHomePagePresenter implements BasePresenter {

    public SimpleHomePagePresenter(SimpleHomePage page) {
    }

    private final EventDispatcher dispatcher = EventDispatcher.getInstance();

    public void onPageActivated() {
        dispatcher.dispatch(MessageIds.PAGE_ACTIVATED);
    }
}
