package presenter;

/**
 * The common type of the UI's presenters, handed to views through setPresenter; the contracts that
 * extend it declare what each presenter does.
 */
public interface BasePresenter {
}
