/*
 * Zero-argument callback that asks the held panel to select its first font.
 */
package com.brarelor.panel.text

class SelectFirstFontAction(val panel: TextPanel) : () -> Unit {
    override fun invoke() {
        panel.selectFirstFont()
    }
}
