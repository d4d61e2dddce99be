// Stand-in for LiteOrm (com.litesuits.orm), not served by any registry: a single-table object
// store on android.database.sqlite. Each entity class gets a table (its @Table name, else the
// class name) with a column per primitive, boxed or String field; static, transient and other
// fields (lists, Object, nested beans) are not stored. The key is the @PrimaryKey field, else a
// field named "id" or "_id" (auto-increment); an AUTO_INCREMENT key left 0 is generated and set
// back on the object. An entity with no key is refused, as LiteOrm refuses it. Values are bound
// as parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private static final List<Class<?>> SIMPLE_TYPES = Arrays.<Class<?>>asList(
            int.class, Integer.class, long.class, Long.class, short.class, Short.class,
            byte.class, Byte.class, boolean.class, Boolean.class, float.class, Float.class,
            double.class, Double.class, String.class);

    private final SQLiteDatabase database;
    private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

    private LiteOrm(Context context, String dbName) {
        database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context.getApplicationContext(), dbName);
    }

    /** Inserts, or replaces the row with the same key. */
    public long save(Object entity) {
        return insert(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int save(Collection<?> entities) {
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return entities.size();
    }

    public long insert(Object entity) {
        return insert(entity, SQLiteDatabase.CONFLICT_NONE);
    }

    public int update(Object entity) {
        ensureTable(entity.getClass());
        String[] where = whereOf(entity);
        return database.update(tableName(entity.getClass()), valuesOf(entity), where[0] + "=?",
                new String[]{where[1]});
    }

    public int delete(Object entity) {
        ensureTable(entity.getClass());
        String[] where = whereOf(entity);
        return database.delete(tableName(entity.getClass()), where[0] + "=?", new String[]{where[1]});
    }

    public int delete(Collection<?> entities) {
        int count = 0;
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                count += delete(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return count;
    }

    public <T> ArrayList<T> query(Class<T> type) {
        return query(type, "", new ArrayList<Object>());
    }

    /**
     * Only the builder's where clause and its arguments are read. The ordering, grouping and limit
     * that a LiteOrm QueryBuilder can carry are not applied.
     */
    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        return query(builder.getQueryClass(), builder.getwhereBuilder().getWhere(),
                builder.getwhereBuilder().getWhereArgs());
    }

    private long insert(Object entity, int conflict) {
        Class<?> type = entity.getClass();
        ensureTable(type);
        ContentValues values = valuesOf(entity);
        Field key = keyField(type);
        boolean generate = key != null && isAutoIncrement(key) && isZero(get(key, entity));
        if (generate) {
            values.remove(key.getName());
        }
        long rowId = database.insertWithOnConflict(tableName(type), null, values, conflict);
        if (rowId != -1 && generate) {
            setNumber(entity, key, rowId);
        }
        return rowId;
    }

    private <T> ArrayList<T> query(Class<T> type, String where, List<Object> args) {
        ensureTable(type);
        String[] bound = new String[args.size()];
        for (int i = 0; i < bound.length; i++) {
            bound[i] = toArg(args.get(i));
        }
        ArrayList<T> result = new ArrayList<T>();
        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName(type) + (where.length() > 0 ? " WHERE " + where : ""), bound);
        try {
            while (cursor.moveToNext()) {
                T entity = newInstance(type);
                for (Field f : columns(type)) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        readValue(cursor, index, entity, f);
                    }
                }
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** {column, value} naming the entity's row. */
    private String[] whereOf(Object entity) {
        Field key = keyField(entity.getClass());
        return new String[]{key.getName(), toArg(get(key, entity))};
    }

    private synchronized void ensureTable(Class<?> type) {
        if (checkedTables.contains(type)) {
            return;
        }
        Field key = keyField(type);
        if (key == null) {
            throw new IllegalStateException("you must set the primary key of " + type.getName());
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type) + " (");
        List<Field> fields = columns(type);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sql.append(i > 0 ? ", " : "").append(f.getName()).append(' ').append(sqlType(f.getType()));
            if (f.equals(key)) {
                sql.append(isAutoIncrement(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        database.execSQL(sql.append(')').toString());
        // Columns added to the entity since the table was made.
        Set<String> existing = new HashSet<String>();
        Cursor c = database.rawQuery("PRAGMA table_info(" + tableName(type) + ")", null);
        while (c.moveToNext()) {
            existing.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        for (Field f : fields) {
            if (!existing.contains(f.getName())) {
                database.execSQL("ALTER TABLE " + tableName(type) + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
        checkedTables.add(type);
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.value() : type.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
                        && SIMPLE_TYPES.contains(f.getType())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field keyField(Class<?> type) {
        Field byName = null;
        for (Field f : columns(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
            if (byName == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                byName = f;
            }
        }
        return byName;
    }

    private static boolean isAutoIncrement(Field key) {
        PrimaryKey pk = key.getAnnotation(PrimaryKey.class);
        Class<?> t = key.getType();
        return (pk == null || pk.value() == AssignType.AUTO_INCREMENT)
                && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return "INTEGER";
    }

    private static boolean isZero(Object v) {
        return v == null || ((Number) v).longValue() == 0;
    }

    private static String toArg(Object v) {
        return v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
    }

    private static ContentValues valuesOf(Object entity) {
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            Object v = get(f, entity);
            String key = f.getName();
            if (v == null) values.putNull(key);
            else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
            else if (v instanceof String) values.put(key, (String) v);
            else if (v instanceof Float || v instanceof Double) values.put(key, ((Number) v).doubleValue());
            else values.put(key, ((Number) v).longValue());
        }
        return values;
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readValue(Cursor c, int i, Object entity, Field f) {
        Class<?> t = f.getType();
        try {
            if (t == String.class) f.set(entity, c.getString(i));
            else if (t == boolean.class || t == Boolean.class) f.set(entity, c.getLong(i) != 0);
            else if (t == float.class || t == Float.class) f.set(entity, (float) c.getDouble(i));
            else if (t == double.class || t == Double.class) f.set(entity, c.getDouble(i));
            else setNumber(entity, f, c.getLong(i));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setNumber(Object entity, Field f, long v) {
        Class<?> t = f.getType();
        try {
            if (t == int.class || t == Integer.class) f.set(entity, (int) v);
            else if (t == short.class || t == Short.class) f.set(entity, (short) v);
            else if (t == byte.class || t == Byte.class) f.set(entity, (byte) v);
            else f.set(entity, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type, e);
        }
    }
}
