package guide;

/**
 * A guide shown by the asset list instead of the assets (e.g. the login-style guide): its header view and
 * the adapter of its rows.
 */
public interface GuidePresenter<T> {
    GuideViewProvider<T> getView();

    GuideAdapter<T> getAdapter();
}
