/*
 * Loads a named bundle into a resource, reporting through callback.
 */
package com.uc.application.pelvedor.loader;

public interface BundleLoader {
   void load(String name, BundleResource resource, LoadCallback callback);
}
