package follow;

/**
 * Marker type for the follow model's constructor, so the model is only built by its own
 * singleton holder.
 */
public final class ModelToken {
    private ModelToken() {
    }
}
