// Stand-in for DBFlow's QueryBuilder (DBFlow is JitPack-hosted, not served by the registry): builds SQL text.
// a append, c appendSQLiteType, f appendSpace, g appendSpaceSeparated; static i quoteIfNeeded, j stripQuotes.
package com.raizlabs.android.dbflow.sql;

@SuppressWarnings("unchecked")
public class QueryBuilder<T extends QueryBuilder> implements Query {
    private static final char QUOTE = '`';

    protected final StringBuilder query = new StringBuilder();

    public QueryBuilder() {
    }

    public QueryBuilder(Object object) {
        a(object);
    }

    public T a(Object object) {
        query.append(object);
        return (T) this;
    }

    public T f() {
        return a(" ");
    }

    public T g(Object object) {
        f();
        a(object);
        return f();
    }

    public T c(SQLiteType type) {
        return a(type.name());
    }

    public static String quote(String name) {
        return QUOTE + name.replace(".", "`.`") + QUOTE;
    }

    public static boolean isQuoted(String name) {
        return name != null && name.length() >= 2 && name.charAt(0) == QUOTE && name.charAt(name.length() - 1) == QUOTE;
    }

    public static String i(String name) {
        if (name != null && !isQuoted(name)) {
            return quote(name);
        }
        return name;
    }

    public static String j(String name) {
        if (isQuoted(name)) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }

    @Override
    public String getQuery() {
        return query.toString();
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
