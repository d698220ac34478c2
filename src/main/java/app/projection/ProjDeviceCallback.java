package app.projection;

import com.uc.mirror.ProjStatReporter;

/**
 * Stat listener with no overrides.
 */
public final class ProjDeviceCallback implements ProjStatReporter.StatListener {
}
