// Stand-in for LiteOrm (com.litesuits.orm), not served by any registry: a where clause with
// ? placeholders and the values bound to them.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder where = new StringBuilder();
    private final List<Object> whereArgs = new ArrayList<Object>();

    WhereBuilder() {
    }

    public WhereBuilder where(String where, Object... whereArgs) {
        this.where.setLength(0);
        this.where.append(where);
        this.whereArgs.clear();
        if (whereArgs != null) {
            this.whereArgs.addAll(Arrays.asList(whereArgs));
        }
        return this;
    }

    /** Appends " AND " + column + "=?" and binds value. */
    public WhereBuilder andEquals(String column, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(column).append("=?");
        whereArgs.add(value);
        return this;
    }

    public String getWhere() {
        return where.toString();
    }

    public List<Object> getWhereArgs() {
        return whereArgs;
    }
}
