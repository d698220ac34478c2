/*
 * Empty marker interface; it declares no methods to implement.
 */
package com.uc.push.export;

public interface MessageFilter {
}
