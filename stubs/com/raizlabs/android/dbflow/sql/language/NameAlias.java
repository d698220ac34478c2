// Stand-in for DBFlow's NameAlias (DBFlow is JitPack-hosted, not served by the registry): a column or table name
// with optional alias. c is rawBuilder (name used as written), Builder.d is build, b is getFullQuery.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class NameAlias implements Query {
    private final String name;
    private final String aliasName;
    private final boolean shouldAddIdentifierToName;

    private NameAlias(Builder builder) {
        this.name = builder.name;
        this.aliasName = builder.aliasName;
        this.shouldAddIdentifierToName = builder.shouldAddIdentifierToName;
    }

    public static Builder c(String name) {
        Builder builder = new Builder(name);
        builder.shouldAddIdentifierToName = false;
        return builder;
    }

    public String getName() {
        return name;
    }

    public String getAliasName() {
        return aliasName;
    }

    /** The name as it goes into SQL: quoted unless raw. */
    public String getNameAsKey() {
        return shouldAddIdentifierToName ? QueryBuilder.i(name) : name;
    }

    /** The alias when there is one, else the name. */
    @Override
    public String getQuery() {
        return aliasName != null ? QueryBuilder.i(aliasName) : getNameAsKey();
    }

    /** getFullQuery: the name followed by "AS alias" when there is an alias. */
    public String b() {
        return aliasName != null ? getNameAsKey() + " AS " + QueryBuilder.i(aliasName) : getNameAsKey();
    }

    @Override
    public String toString() {
        return b();
    }

    public static class Builder {
        final String name;
        String aliasName;
        boolean shouldAddIdentifierToName = true;

        public Builder(String name) {
            this.name = name;
        }

        public Builder as(String aliasName) {
            this.aliasName = aliasName;
            return this;
        }

        public NameAlias d() {
            return new NameAlias(this);
        }
    }
}
