/*
 * Lets an object be handed the BasePresenter it should work with.
 */
package presenter;

public interface PresenterAware {
    void setPresenter(BasePresenter presenter);
}
