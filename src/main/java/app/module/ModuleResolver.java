/*
 * Module contract that maps a string key to a resolved string.
 */
package app.module;

public interface ModuleResolver extends ModuleApi {

    String resolve(String key);
}
