package com.uc.application.pelvedor.loader;

/**
 * Loader of bundles whose scripts are already at hand (registered with the resource manager, or
 * with no worker url to fetch): nothing is downloaded, the resource is handed back as it is so the
 * caller fills it from the scripts it holds.
 */
public class DefaultBundleLoader implements BundleLoader {

   @Override
   public void load(String name, BundleResource resource, LoadCallback callback) {
      if (callback != null) {
         callback.onLoad(resource);
      }
   }
}
