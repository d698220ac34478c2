package layer.action;

/**
 * An action on a layer named by its id; the dispatcher looks the layer up when the action is done
 * or undone, so the action holds no layer reference.
 */
public class LayerStateAction extends Action2 {
    private final String layerId;

    public LayerStateAction(String layerId) {
        this.layerId = layerId;
    }

    public String getLayerId() {
        return layerId;
    }

    /** The layer id, as shown in log lines. */
    public String getName() {
        return layerId;
    }
}
