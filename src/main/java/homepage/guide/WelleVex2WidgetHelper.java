package homepage.guide;

/**
 * The home guide presenter as GuideListView holds it; GuidePresenter is the one implementation, and
 * the list's click listener reaches it through GuideListView.getPresenter.
 */
public interface WelleVex2WidgetHelper {
}
