package app.bandwidth.signallamp;

/**
 * Type of the adapters that lend bandwidth ("signal lamp") sizes to running tasks; the task
 * registry holds one of them.
 */
public interface SignalLampAdapter {
}
