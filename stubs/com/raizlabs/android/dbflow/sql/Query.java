// Stand-in for DBFlow's Query interface (DBFlow is JitPack-hosted, not served by the registry): anything that
// renders itself as SQL text.
package com.raizlabs.android.dbflow.sql;

public interface Query {
    String getQuery();
}
