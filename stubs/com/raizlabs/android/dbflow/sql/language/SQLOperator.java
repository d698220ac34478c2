// Stand-in for DBFlow's SQLOperator (DBFlow is JitPack-hosted, not served by the registry): one piece of a WHERE
// clause; it writes its SQL text and adds the values it compares with as bound arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
