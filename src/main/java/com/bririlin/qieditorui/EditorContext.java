/*
 * Empty marker type; LorlaTroBuilder implements it, and EditModeController passes it to the
 * doc-filter and crop editors.
 */
package com.bririlin.qieditorui;

public interface EditorContext {

}
