package savetask;

/**
 * Banner statistics handed to the save-to poller on construction. The poller's only instance is
 * made without one (null) and does not keep it; no member of it is used.
 */
public class BannerStats {
}
