package service;

/**
 * Host-supplied colours of the mini-game and mini-program panels (about card, more-menu sheet, loading
 * progress bar), fetched through ServiceLocator like {@link GameLoadingConfig}.
 */
public interface ThemeColors {

    /** Background of the about card and the more-menu sheet. */
    int getBackgroundColor();

    /** Title text of the about card (the game's name). */
    int getTitleTextColor();

    /** Secondary text: the version and category lines. */
    int getSecondaryTextColor();

    /** Tertiary text: the developer line. */
    int getTertiaryTextColor();

    /** Primary text of menu rows and the cancel row. */
    int getTextColor();

    /** Divider lines. */
    int getDividerColor();

    /** Filled part of the loading progress bar. */
    int getFillColor();

    /** Unfilled track of the loading progress bar. */
    int getTrackColor();

    /** The mini-program about card's form of {@link #getBackgroundColor()}. */
    default int getCardColor() {
        return getBackgroundColor();
    }

    /** The mini-program about card's form of {@link #getTitleTextColor()}. */
    default int getTitleColor() {
        return getTitleTextColor();
    }

    /** The mini-program about card's form of {@link #getSecondaryTextColor()}. */
    default int getSubtitleColor() {
        return getSecondaryTextColor();
    }

    /** The mini-program loading bar's form of {@link #getFillColor()}. */
    default int getProgressColor() {
        return getFillColor();
    }
}
