/*
 * Bundle info subtype; bundlesToJson serializes only instances of it.
 */
package app.bundle.cache;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;

public class CacheBundle extends UCacheBundleInfo {
}
