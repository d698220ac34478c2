package service;

/**
 * The settings object a tracker is built with (see LorveRexSettings); the device info collectors
 * keep it as their target.
 */
public interface ServiceContext {
}
