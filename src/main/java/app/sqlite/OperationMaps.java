/*
 * Converts an operation's statement into a map with sql and arguments keys, returning null when
 * the operation has no statement.
 */
package app.sqlite;

import java.util.HashMap;
import java.util.Map;

import sql.SqlStatement;

public class OperationMaps {

    public static Map<String, Object> toMap(Operation operation) {
        Map<String, Object> map = null;
        SqlStatement sqlCommand = operation.getSqlCommand();
        if (sqlCommand != null) {
            map = new HashMap<>();
            map.put("sql", sqlCommand.getSql());
            map.put("arguments", sqlCommand.getBindArgs());
        }
        return map;
    }
}
