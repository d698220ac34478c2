/*
 * Declares an empty interface; implementers gain no methods, only this type.
 */
package com.alrivik.ui.prodialog;

public interface OnDispatchKeyEventListener {
}
