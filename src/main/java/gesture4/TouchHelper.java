/*
 * Gives read access to the most recent touch position.
 */
package gesture4;

public interface TouchHelper {
    public float getTouchX();
    public float getTouchY();
}
