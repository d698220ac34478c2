/*
 * Empty interface with no methods; it imposes nothing on implementers.
 */
package upgrade.callback;

public interface UpgradeListenerBase {
}
