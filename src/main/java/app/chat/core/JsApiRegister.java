/*
 * Contract for objects that register their JSAPI handlers when registerApis is called.
 */
package app.chat.core;

public interface JsApiRegister {
    void registerApis();

}
