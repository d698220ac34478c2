package services;

/**
 * The host's palette (ARGB colours) for the container's own views.
 */
public interface ThemeColors extends BaseService {

    int getWhite();

    int getDarkGray();

    int getMediumGray();

    int getBackgroundGray();

    int getLightGray();
}
