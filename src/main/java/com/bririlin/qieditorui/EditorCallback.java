/*
 * Empty callback type that LorlaTroBuilder stores and returns from getCallback.
 */
package com.bririlin.qieditorui;

public interface EditorCallback {

}
