package s40;

/**
 * Supplies the bandwidth intercept config (a JSON string) for one resource type.
 */
public interface InterceptConfigSource {
    String getInterceptConfig(String resourceType);
}
