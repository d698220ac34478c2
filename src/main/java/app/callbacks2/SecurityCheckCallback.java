/*
 * Callback receiving a needSecurity flag together with an int securityType.
 */
package app.callbacks2;

public interface SecurityCheckCallback {
    void onChanged(boolean needSecurity, int securityType);
}
