package mvp;

/**
 * Marker for the view side of an editor presenter; presenters look up the interfaces a view
 * implements that extend this one.
 */
public interface MvpView {
}
