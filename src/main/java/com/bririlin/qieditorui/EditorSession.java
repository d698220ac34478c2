/*
 * Empty interface that declares no methods or constants.
 */
package com.bririlin.qieditorui;

public interface EditorSession {

}
