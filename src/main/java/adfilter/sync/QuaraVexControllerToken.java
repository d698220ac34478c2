package adfilter.sync;

/**
 * Marker type for the QuaraVexController constructor.
 */
public final class QuaraVexControllerToken {
}
