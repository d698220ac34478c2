// Stand-in for DBFlow's OperatorGroup (DBFlow is JitPack-hosted, not served by the registry): operators joined by
// AND/OR, written in parentheses when used inside another clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> operators = new ArrayList<>();
    private final List<String> separators = new ArrayList<>();
    private boolean useParenthesis = true;

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public static OperatorGroup nonGroupingClause() {
        OperatorGroup group = new OperatorGroup();
        group.useParenthesis = false;
        return group;
    }

    private OperatorGroup operator(String separator, SQLOperator operator) {
        if (operator != null) {
            operators.add(operator);
            separators.add(separator);
        }
        return this;
    }

    public OperatorGroup and(SQLOperator operator) {
        return operator("AND", operator);
    }

    public OperatorGroup or(SQLOperator operator) {
        return operator("OR", operator);
    }

    public OperatorGroup andAll(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            and(operator);
        }
        return this;
    }

    public int size() {
        return operators.size();
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        if (operators.isEmpty()) {
            return;
        }
        if (useParenthesis) {
            query.append('(');
        }
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) {
                query.append(' ').append(separators.get(i)).append(' ');
            }
            operators.get(i).appendConditionToQuery(query, args);
        }
        if (useParenthesis) {
            query.append(')');
        }
    }
}
