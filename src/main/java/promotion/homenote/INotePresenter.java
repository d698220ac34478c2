package promotion.homenote;

/**
 * The presenter a home-note view is built with. The view and the controller hold it under this type
 * and reach the note presenter's click and display handling through it.
 */
public interface INotePresenter {
}
