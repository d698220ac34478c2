package mvp;

/** View side of the picture editor screen's presenter. */
public interface BaseView extends MvpView {
}
