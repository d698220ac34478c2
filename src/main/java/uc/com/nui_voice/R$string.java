/*
 * Holds one int resource constant, and its private constructor blocks instantiation.
 */
package uc.com.nui_voice;

public final class R$string {
    public static final int app_name = 2113994752;

    private R$string() {
    }
}
