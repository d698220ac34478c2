package velsaro.base;

/**
 * Handed to a velsaro task when it is built; the task keeps it as listener.
 */
public interface TaskListener {
}
