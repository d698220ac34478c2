package payadapter;

/**
 * Checkout adapter the pay SDK hands out through PaySDK.getCashier(); callers only fetch it, so it
 * carries no members of its own.
 */
public interface Cashier {
}
