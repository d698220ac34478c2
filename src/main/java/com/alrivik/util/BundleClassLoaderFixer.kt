/*
 * Sets the context's class loader on a restored state Bundle and on the Bundles nested one level
 * under the AndroidX saved-state key and the view-hierarchy key. Values unparcelled from them are
 * then loaded with that class loader. It runs only on API 28 or 29 while
 * cms_fragment_state_fix_enable is "1".
 */
package com.alrivik.util

import android.content.Context
import android.os.Build
import android.os.Bundle
import com.uc.sdk.cms.CMSService

object BundleClassLoaderFixer {
    fun fixBundleClassLoaders(context: Context, bundle: Bundle?) {
        if (bundle != null) {
            val sdkInt = Build.VERSION.SDK_INT
            // && binds before ||, so this returns when the API level is neither 28 nor 29, or when
            // the switch is not "1"; an absent switch counts as "1".
            if (sdkInt != 29 && sdkInt != 28 || "1" != CMSService.getInstance().getParamConfig("cms_fragment_state_fix_enable", "1")) {
                return
            }
            bundle.setClassLoader(context.javaClass.classLoader)
            val savedStates = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
            if (savedStates != null) {
                // Set before keySet and get, since those unparcel this Bundle's contents and need
                // the loader in place.
                savedStates.setClassLoader(context.javaClass.classLoader)
                val savedIds = savedStates.keySet()
                if (savedIds != null) {
                    for (state in savedIds) {
                        val bundleState = savedStates.get(state)
                        // Only Bundle children get the loader; other values are left as is and
                        // deeper levels are not visited.
                        val savedBundle = if (bundleState is Bundle) bundleState else null
                        if (savedBundle != null) {
                            savedBundle.setClassLoader(context.javaClass.classLoader)
                        }
                    }
                }
            }
            val viewHierarchyState = bundle.getBundle("android:viewHierarchyState")
            if (viewHierarchyState != null) {
                viewHierarchyState.setClassLoader(context.javaClass.classLoader)
                val savedStates2 = viewHierarchyState.keySet()
                if (savedStates2 != null) {
                    for (state2 in savedStates2) {
                        val bundleState2 = viewHierarchyState.get(state2)
                        val savedBundle2 = if (bundleState2 is Bundle) bundleState2 else null
                        if (savedBundle2 != null) {
                            savedBundle2.setClassLoader(context.javaClass.classLoader)
                        }
                    }
                }
            }
        }
    }
}
