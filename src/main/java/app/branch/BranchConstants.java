/*
 * Empty final class whose type is taken by the BranchConfigManager constructor.
 */
package app.branch;

public final class BranchConstants {
}
