package service;

/**
 * Host-supplied look of the mini-game loading and info views, fetched through ServiceLocator: the logo drawable of the
 * loading page and the name shown when a game carries no name of its own.
 */
public interface GameLoadingConfig {

    /** Drawable resource id of the logo at the bottom of the loading page. */
    int getLogoResId();

    /** Name shown in place of a game without one. */
    String getDefaultName();

    /** The splash info row's form of {@link #getDefaultName()}. */
    default String getDefaultGameName() {
        return getDefaultName();
    }

    /** The about panel's title form of {@link #getDefaultName()}. */
    default String getDefaultTitle() {
        return getDefaultName();
    }
}
