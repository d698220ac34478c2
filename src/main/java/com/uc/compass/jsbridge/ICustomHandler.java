/*
 * Empty marker interface in the JS bridge package that declares no methods.
 */
package com.uc.compass.jsbridge;

public interface ICustomHandler {
}
