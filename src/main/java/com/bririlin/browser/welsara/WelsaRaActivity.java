/*
 * Subclass of com.welsara.WelsaRaActivity that adds nothing and exposes it under this package.
 */
package com.bririlin.browser.welsara;

public class WelsaRaActivity extends com.welsara.WelsaRaActivity {
}
