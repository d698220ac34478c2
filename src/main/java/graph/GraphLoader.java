package graph;

/**
 * Finds a processing graph; load() runs on a work thread and returns null when there is none.
 */
public interface GraphLoader {
    GraphInfo load();
}
