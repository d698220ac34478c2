package print2;

/**
 * Marker for printable objects
 */
public interface PrintItem {
}
