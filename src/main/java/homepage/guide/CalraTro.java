package homepage.guide;

/**
 * The home guide view as GuidePresenter holds it; GuideListView is the one implementation, and the
 * presenter hands it parsed guide data through setData.
 */
public interface CalraTro {
}
