/*
 * Holds one path string, set only through the constructor.
 */
package app.screenshot;

public class PathHolder {
    private String path;

    public PathHolder(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
