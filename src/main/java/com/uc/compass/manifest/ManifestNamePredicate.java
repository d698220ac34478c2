/*
 * Filters map entries whose value is a Manifest by manifest name. TextUtils.equals is null-safe,
 * so a null name matches only manifests whose name is null.
 */
package com.uc.compass.manifest;

import android.text.TextUtils;

import java.util.Map;
import java.util.function.Predicate;

public final class ManifestNamePredicate implements Predicate {
    public final String name;

    public ManifestNamePredicate(String name) {
        this.name = name;
    }

    @Override
    public final boolean test(Object entry) {
        return TextUtils.equals(name, ((Manifest) ((Map.Entry) entry).getValue()).name);
    }
}
