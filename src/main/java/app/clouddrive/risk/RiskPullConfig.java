/*
 * Empty final class, passed to the RiskPullManager constructor, which ignores it.
 */
package app.clouddrive.risk;

public final class RiskPullConfig {
}
