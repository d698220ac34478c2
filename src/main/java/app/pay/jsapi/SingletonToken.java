/*
 * Empty marker type for PayManager's constructor parameter, which receives null.
 */
package app.pay.jsapi;

public final class SingletonToken {}
