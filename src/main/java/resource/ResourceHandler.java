package resource;

/**
 * Handler registered in ResourceRegistry for one resource of a type (a doodle series, say); it is
 * told when that resource is dismissed.
 */
public interface ResourceHandler {
    void onDismiss(String key);
}
