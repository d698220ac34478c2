package imaging;

/**
 * An image handed to a processing node: its path, and the path of a local copy when one has been made
 * (null otherwise).
 */
public class ImageSource {
    private final String path;
    private final String localPath;

    public ImageSource(String path, String localPath) {
        this.path = path;
        this.localPath = localPath;
    }

    public String getPath() {
        return path;
    }

    public String getLocalPath() {
        return localPath;
    }
}
