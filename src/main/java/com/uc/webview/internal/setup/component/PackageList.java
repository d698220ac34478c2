/*
 * Builds the package entries of a result object by calling getPackageInfo reflectively and
 * wrapping each non-null element.
 */
package com.uc.webview.internal.setup.component;

import com.uc.webview.base.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Package entries of a pars result.
 */
public final class PackageList {
    public final ArrayList<PackageEntry> packages;

    public PackageList(Object result) {
        ArrayList<PackageEntry> out = null;
        if (result != null) {
            try {
                List packages = (List) ReflectUtils.invoke(result, "getPackageInfo", null, new Object[0]);
                if (packages != null) {
                    ArrayList<PackageEntry> list = new ArrayList<PackageEntry>();
                    for (Object ipk : packages) {
                        // Null elements are dropped, and an exception while wrapping throws away
                        // the entries built so far.
                        if (ipk != null) list.add(new PackageEntry(ipk));
                    }
                    out = list;
                }
            } catch (Exception e) {
                Logger2.log(5, "U4Pars", "getPackageInfo exception", e);
            }
        }
        // A null result, a null list or an exception all end with an empty list, so packages is
        // never null.
        if (out == null) {
            out = new ArrayList<PackageEntry>();
        }
        this.packages = out;
    }

    @Override
    public final String toString() {
        return SetupUtils.listToString(packages);
    }
}
