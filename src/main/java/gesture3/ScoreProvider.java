package gesture3;

/**
 * What the tracker config hands out as its touch model (ScoreModel); callers use it only as a
 * type.
 */
public interface ScoreProvider {
}
