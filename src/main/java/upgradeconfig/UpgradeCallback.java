package upgradeconfig;

/**
 * The callback InitUpgradeTask hands to Upgrade.init. The upgrade SDK stand-in only keeps it; no caller in
 * the tree asks anything of it yet.
 */
public class UpgradeCallback {
}
