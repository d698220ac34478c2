// Stand-in for DBFlow's ModelNotifier (DBFlow is JitPack-hosted, not served by the registry): told when a model of a
// table changes.
package com.raizlabs.android.dbflow.runtime;

public interface ModelNotifier {
    void notifyTableChanged(Class<?> table);
}
