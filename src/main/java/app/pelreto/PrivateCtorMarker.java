/*
 * Empty final class; UrlDetectConfigManager's constructor takes it as its parameter type.
 */
package app.pelreto;

public final class PrivateCtorMarker {

}
