/*
 * Empty final class; it declares no members at all.
 */
package com.uc.compass.jsbridge;

public final class JSBridgeStubThree {
}
