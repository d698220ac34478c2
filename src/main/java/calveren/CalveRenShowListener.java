package calveren;

/**
 * The controller's card listener: each time the card is seen, its task's display count goes up by one
 * (the fatigue record the controller's data store keeps).
 */
public class CalveRenShowListener implements CalveRenListener {

    private final CalveRenController controller;

    public CalveRenShowListener(CalveRenController controller) {
        this.controller = controller;
    }

    @Override
    public void onCardShown(boolean fromBuWang) {
        if (controller.getDataStore() != null) {
            controller.getDataStore().onCardDisplayed();
        }
    }

    @Override
    public void onCardHidden() {
    }
}
