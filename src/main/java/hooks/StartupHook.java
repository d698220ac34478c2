package hooks;

/**
 * A hook the scan/asset modules look up through ServiceLocator at startup
 * (InitRegisterSKServicesTask registers PlaceholderStartupHook under it). No member is called on it.
 */
public interface StartupHook {
}
