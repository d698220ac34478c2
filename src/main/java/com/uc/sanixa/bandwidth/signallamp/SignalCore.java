/*
 * Empty abstract base; all signal state and timing live in SignalCoreImpl.
 */
package com.uc.sanixa.bandwidth.signallamp;

public abstract class SignalCore {
}
