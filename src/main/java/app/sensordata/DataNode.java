package app.sensordata;

/**
 * Common type of every recorded sensor/session node, so that event and session nodes can travel
 * through the same queues and be told apart by their concrete class.
 */
public interface DataNode {
}
