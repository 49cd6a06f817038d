// Stand-in for LitePal 1.x (org.litepal), not served: a small replacement on the platform's SQLite.
// Generator makes a model class's table from its fields: one table per class (named as the class),
// an "id" primary key and a column per field of a supported type (boolean, char, short, int, long,
// float, double, their boxes, String, Date). Missing tables and columns are added on first use.
package org.litepal.tablemanager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class Generator {
    private static final List<Class<?>> INTEGER_TYPES = Arrays.<Class<?>>asList(boolean.class, Boolean.class,
            short.class, Short.class, int.class, Integer.class, long.class, Long.class, Date.class);
    private static final List<Class<?>> REAL_TYPES = Arrays.<Class<?>>asList(float.class, Float.class,
            double.class, Double.class);
    private static final List<Class<?>> TEXT_TYPES = Arrays.<Class<?>>asList(char.class, Character.class,
            String.class);

    private static SQLiteDatabase checkedDatabase;
    private static final Set<String> checkedTables = new HashSet<>();

    public static String tableName(Class<?> modelClass) {
        // The table takes the class's simple name as written, while LitePal lower-cases table
        // names by default; SQLite still matches names without regard to case.
        return modelClass.getSimpleName();
    }

    /** Whether the field is the model's own copy of the row id (an integer field named id). */
    public static boolean isIdField(Field field) {
        return field.getName().equalsIgnoreCase("id")
                && (field.getType() == int.class || field.getType() == long.class
                || field.getType() == Integer.class || field.getType() == Long.class);
    }

    /** The fields stored in columns, the class's and its superclasses' up to DataSupport. */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                if (field.getName().equalsIgnoreCase("id") || sqlType(field.getType()) == null) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** Creates the class's table, or adds the columns it lacks. */
    public static synchronized void create(SQLiteDatabase db, Class<?> modelClass) {
        if (db != checkedDatabase) {
            checkedDatabase = db;
            checkedTables.clear();
        }
        String table = tableName(modelClass);
        if (!checkedTables.add(table)) return;
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> columns = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Field field : columnFields(modelClass)) {
            if (!columns.contains(field.getName().toLowerCase())) {
                // The column keeps the field name's case, while LitePal lower-cases column names
                // by default.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " " + sqlType(field.getType()));
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (INTEGER_TYPES.contains(type)) return "INTEGER";
        if (REAL_TYPES.contains(type)) return "REAL";
        if (TEXT_TYPES.contains(type)) return "TEXT";
        return null;
    }
}
