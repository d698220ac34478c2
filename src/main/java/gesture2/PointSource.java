package gesture2;

/**
 * Something that tracks where the finger is on the painting, such as {@link TouchController}; the
 * magnifying glass follows it.
 */
public interface PointSource {
}
