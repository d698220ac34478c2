package calveren;

/**
 * Told when the integrate card comes into view (after being shown, or when the home page becomes
 * visible again) and when it goes out of view.
 */
public interface CalveRenListener {

    void onCardShown(boolean fromBuWang);

    void onCardHidden();
}
