// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a query on one
// entity's table with a where clause whose values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> whereArgs = new ArrayList<Object>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Adds "column op ?" (joined with AND to any earlier condition), binding value. */
    public Selector where(String columnName, String op, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(columnName).append(' ').append(op).append(" ?");
        whereArgs.add(value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The where clause with ? placeholders, or "" for none. */
    public String getWhere() {
        return where.toString();
    }

    public List<Object> getWhereArgs() {
        return whereArgs;
    }
}
