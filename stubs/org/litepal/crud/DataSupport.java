// Stand-in for LitePal 1.x (org.litepal), not served: a small replacement on the platform's SQLite.
// DataSupport is the base of a stored model: save() inserts the object as a row of its class's table
// (or updates the row it came from), order(..).find/findLast read rows back into new objects, and
// deleteAll empties the table. Values go to SQLite as parameters (ContentValues).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.tablemanager.Generator;

public class DataSupport {
    /** The row id once the object is saved or read; 0 before. */
    private transient long baseObjId;

    public synchronized boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            Class<?> modelClass = getClass();
            Generator.create(db, modelClass);
            String table = Generator.tableName(modelClass);
            ContentValues values = new ContentValues();
            // Only fields of simple column types are written; fields holding other models or
            // collections are skipped, where LitePal saves them as associations.
            for (Field field : Generator.columnFields(modelClass)) {
                putValue(values, field.getName(), field.get(this));
            }
            if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            long rowId = db.insert(table, null, values);
            if (rowId == -1) return false;
            setRowId(this, rowId);
            return true;
        } catch (Exception e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    public static ClusterQuery order(String column) {
        ClusterQuery query = new ClusterQuery();
        query.orderBy = column;
        return query;
    }

    public static int deleteAll(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        Generator.create(db, modelClass);
        return db.delete(Generator.tableName(modelClass), null, null);
    }

    static <T> List<T> query(Class<T> modelClass, String orderBy, boolean lastOnly) {
        SQLiteDatabase db = LitePal.getDatabase();
        Generator.create(db, modelClass);
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.query(Generator.tableName(modelClass), null, null, null, null, null, orderBy);
        try {
            if (lastOnly) {
                if (cursor.moveToLast()) rows.add(readRow(modelClass, cursor));
            } else {
                while (cursor.moveToNext()) rows.add(readRow(modelClass, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("LitePal: cannot read " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static <T> T readRow(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        T model = newInstance(modelClass);
        for (Field field : Generator.columnFields(modelClass)) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) continue;
            field.set(model, readValue(field.getType(), cursor, index));
        }
        setRowId(model, cursor.getLong(cursor.getColumnIndex("id")));
        return model;
    }

    private static void setRowId(Object model, long rowId) throws IllegalAccessException {
        if (model instanceof DataSupport) ((DataSupport) model).baseObjId = rowId;
        for (Class<?> c = model.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Generator.isIdField(field)) {
                    field.setAccessible(true);
                    boolean isInt = field.getType() == int.class || field.getType() == Integer.class;
                    field.set(model, isInt ? (Object) (int) rowId : (Object) rowId);
                    return;
                }
            }
        }
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
        else if (value instanceof Short) values.put(column, (Short) value);
        else if (value instanceof Integer) values.put(column, (Integer) value);
        else if (value instanceof Long) values.put(column, (Long) value);
        else if (value instanceof Float) values.put(column, (Float) value);
        else if (value instanceof Double) values.put(column, (Double) value);
        else if (value instanceof Date) values.put(column, ((Date) value).getTime());
        else values.put(column, value.toString());
    }

    private static Object readValue(Class<?> type, Cursor cursor, int index) {
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == Date.class) return new Date(cursor.getLong(index));
        String text = cursor.getString(index);
        if (type == char.class || type == Character.class) return text.isEmpty() ? '\0' : text.charAt(0);
        return text;
    }

    /** A new model through its no-argument constructor or, lacking one, without a constructor. */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            // Lacking a no-argument constructor, the model is allocated with no constructor run,
            // so field initializers are skipped too; LitePal instead calls the constructor with
            // the fewest parameters and passes default values.
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            return (T) unsafeClass.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), modelClass);
        }
    }
}
