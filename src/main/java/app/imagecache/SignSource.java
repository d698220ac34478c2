/*
 * Base for named image sources; subclasses fix the string that SignKey hashes.
 */
package app.imagecache;

public abstract class SignSource {
    private final String source;

    public SignSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
