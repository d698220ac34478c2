package homepage.guide;

/**
 * The home guide data source as GuidePresenter holds it; GuideDataRepository is the one
 * implementation, and the presenter reaches its load, data and callback methods through it.
 */
public interface BitmapWriter {
}
