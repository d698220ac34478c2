/*
 * Provides a BinaryAction whose invoke uses neither argument and has no effect.
 */
package com.brarelor

import app.functions.BinaryAction

// Ignores the selected format.
class SaveFormatSelectCallback : BinaryAction<String, Boolean, Unit> {
    public override fun invoke(str: String, checked: Boolean) {
    }
}
