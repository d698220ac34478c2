package bindpresenter;

import webwindow2.WebWindowPresenter;
import webwindow2.WebWindowView;

/**
 * Presenter of the bind-confirm window and dialog: binds itself to the view on construction and
 * opens the agreement page the view asks for (all of it WebWindowPresenter's work).
 */
public class BindConfirmPresenter extends WebWindowPresenter {

    public BindConfirmPresenter(WebWindowView view) {
        super(view);
    }
}
