package task;

/**
 * Settings of one scheduled task, read from its variable map (LoopTaskConfig: loop and interval).
 */
public interface TaskConfig {
}
