/*
 * Singleton map from bundle name to version, filled by bundle-manager callbacks. onBundleDownload
 * records one bundle and onAllBundlesLoaded records each one in a batch. Only CacheBundle entries
 * count, and the offline and loaded events change nothing, so entries are only ever added or
 * overwritten.
 */
package app.ucache.config2;

import app.bundle.cache.CacheBundle;

import com.uc.ucache.bundlemanager.BundleStateListener;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BundleVersionRegistry implements BundleStateListener {
	private Map<String, String> versions = new HashMap<>();

	private BundleVersionRegistry() {
	}

	public static BundleVersionRegistry getInstance() {
		return Holder.getInstance();
	}

	public Set<String> keys() {
		// Returns the map's live key view, not a copy.
		return versions.keySet();
	}

	public String get(String key) {
		return versions.get(key);
	}

	/**
	 * Holder-class idiom: the instance is created when Holder is first loaded, and JVM class
	 * initialization creates it exactly once.
	 */
	static class Holder {
		private static final BundleVersionRegistry instance =  new BundleVersionRegistry();
		static BundleVersionRegistry getInstance() {
			return instance;
		}
	}

	@Override
	public void onBundleOffline(String bundleName) {
	}

	@Override
	public void onBundleDownload(UCacheBundleInfo info) {
		if (info == null || !(info instanceof CacheBundle)) {
			return;
		}
		String name = info.getName();
		// Strips a leading "aion" so keys omit it, e.g. "aionhome" is stored as "home".
		if (name.startsWith("aion")) {
			name = name.replaceFirst("aion", "");
		}
		versions.put(name, info.getVersion());
	}

	@Override
	public void onAllBundlesLoaded(Map<String, UCacheBundleInfo> map) {
		Collection<UCacheBundleInfo> bundles = map.values();
		for(UCacheBundleInfo info : bundles){
			if (!(info instanceof CacheBundle)) {
				continue;
			}
			String name = info.getName();
			if (name.startsWith("aion")) {
				name = name.replaceFirst("aion", "");
			}
			versions.put(name, info.getVersion());
		}
	}

	@Override
	public void onBundleLoaded(UCacheBundleInfo ucacheBundleInfo) {
	}

}
