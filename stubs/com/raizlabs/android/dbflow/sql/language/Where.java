// Stand-in for DBFlow's Where (DBFlow is JitPack-hosted, not served by the registry): "<select> FROM <table> WHERE
// ... ORDER BY ... LIMIT n", run over android.database.sqlite with every compared value bound as an argument; rows
// are loaded through the table's ModelAdapter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<TModel> implements ModelQueriable<TModel> {
    private final From<TModel> whereBase;
    private final OperatorGroup operatorGroup = OperatorGroup.nonGroupingClause();
    private final List<OrderBy> orderByList = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    public Where(From<TModel> whereBase, SQLOperator... conditions) {
        this.whereBase = whereBase;
        if (conditions != null) {
            operatorGroup.andAll(conditions);
        }
    }

    public Where<TModel> and(SQLOperator condition) {
        operatorGroup.and(condition);
        return this;
    }

    public Where<TModel> or(SQLOperator condition) {
        operatorGroup.or(condition);
        return this;
    }

    public Where<TModel> andAll(SQLOperator... conditions) {
        operatorGroup.andAll(conditions);
        return this;
    }

    public Where<TModel> orderBy(OrderBy orderBy) {
        orderByList.add(orderBy);
        return this;
    }

    public Where<TModel> orderByAll(List<OrderBy> orderBies) {
        if (orderBies != null) {
            orderByList.addAll(orderBies);
        }
        return this;
    }

    public Where<TModel> limit(int count) {
        this.limit = count;
        return this;
    }

    public Where<TModel> offset(int offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public Class<TModel> getTable() {
        return whereBase.getTable();
    }

    private String build(List<String> args) {
        StringBuilder query = new StringBuilder(whereBase.getQuery());
        if (operatorGroup.size() > 0) {
            query.append(" WHERE ");
            operatorGroup.appendConditionToQuery(query, args);
        }
        if (!orderByList.isEmpty()) {
            query.append(" ORDER BY ");
            for (int i = 0; i < orderByList.size(); i++) {
                if (i > 0) {
                    query.append(',');
                }
                query.append(orderByList.get(i).getQuery());
            }
        }
        if (limit > -1) {
            query.append(" LIMIT ").append(limit);
        }
        if (offset > -1) {
            query.append(" OFFSET ").append(offset);
        }
        return query.toString();
    }

    @Override
    public String getQuery() {
        return build(new ArrayList<String>());
    }

    /** Runs the statement with its bound arguments on the table's database; the caller closes the cursor. */
    public Cursor query() {
        return query(FlowManager.getModelAdapter(getTable()).getDatabase());
    }

    /** Runs the statement with its bound arguments on the given database; the caller closes the cursor. */
    public Cursor query(DatabaseWrapper database) {
        List<String> args = new ArrayList<>();
        String sql = build(args);
        return database.rawQuery(sql, args.toArray(new String[0]));
    }

    @Override
    public List<TModel> queryList() {
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(getTable());
        List<TModel> list = new ArrayList<>();
        Cursor cursor = query();
        try {
            while (cursor.moveToNext()) {
                list.add(adapter.loadFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public TModel querySingle() {
        if (limit < 0) {
            limit = 1;
        }
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(getTable());
        Cursor cursor = query();
        try {
            return cursor.moveToFirst() ? adapter.loadFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The first column of the first row as a long (the count for a SELECT COUNT(...)), 0 when there is none. */
    public long longValue() {
        Cursor cursor = query();
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    public long count() {
        return longValue();
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
