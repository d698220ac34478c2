/*
 * Empty final class whose only role here is the parameter type of CDParamInitializer's
 * constructor.
 */
package com.alrivik.webcore;

public final class WebCoreHelper {
}
