/*
 * Empty observer type that LorlaTroBuilder stores and returns from getObserver.
 */
package com.bririlin.qieditorui;

public interface EditorObserver {

}
