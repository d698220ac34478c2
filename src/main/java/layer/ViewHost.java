package layer;

/**
 * The view an image editor shows its content in; the editor keeps it to know it is on screen.
 */
public interface ViewHost {
}
