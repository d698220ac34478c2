package app.hostapi;

/**
 * The host's recovery module; callers only fetch it before showing the recovery banner.
 */
public interface RecoveryApi {
}
