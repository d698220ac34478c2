/*
 * A marker type that declares no members of its own.
 */
package com.uc.ucache.bundlemanager;

public interface BundleTag {
}
