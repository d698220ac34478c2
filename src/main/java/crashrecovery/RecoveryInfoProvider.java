/*
 * Single-method interface for anything that can supply a RecoveryInfo.
 */
package crashrecovery;

public interface RecoveryInfoProvider {
    RecoveryInfo getRecoveryInfo();
}
