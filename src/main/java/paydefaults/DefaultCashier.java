package paydefaults;

import payadapter.Cashier;

/** Fallback cashier of PaySDK when the app set none. */
public class DefaultCashier implements Cashier {
}
