package publishhost;

/**
 * Base address of the community API that the publish requests (note edit content, tag suggest,
 * upload finish) go to: the same host the planet feed client starts with.
 */
public final class PublishHostConfig {

    private static final String BASE_URL = "https://api.service.example";

    private PublishHostConfig() {
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
