package com.uc.application.pelvedor.loader;

public interface LoadCallback {
   void onLoad(BundleResource resource);

   // Reports a fetched bundle together with its version.
   void onSuccess(String version);
}
