package layer;

/**
 * Selection box handle that the main layout hands the canvas view with a selected layer
 * (addSelectBox/removeSelectBox); the view casts it back to the holder to report bound changes.
 */
public interface SelectCallback {
}
