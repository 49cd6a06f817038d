// Stand-in for LitePal 1.x (org.litepal), not served: a small replacement on the platform's SQLite.
// LitePal selects the database the models are stored in (use), opens it on the application context,
// creates the mapped tables, and deletes databases. Without use() the assets' litepal.xml (dbname,
// version, mapping) names the database, as in LitePal.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.litepal.tablemanager.Generator;
import org.xmlpull.v1.XmlPullParser;

public class LitePal {
    private static LitePalDB litePalDB;
    private static SQLiteOpenHelper helper;

    /** Makes db the database every later call works on, closing the one open before. */
    public static synchronized void use(LitePalDB db) {
        closeHelper();
        litePalDB = db;
    }

    /** Deletes the database file named name (".db" is added); closes it first if it is in use. */
    public static synchronized boolean deleteDatabase(String name) {
        if (litePalDB != null && fileName(litePalDB.getDbName()).equals(fileName(name))) {
            closeHelper();
        }
        return context().deleteDatabase(fileName(name));
    }

    /** The database in use, opened (and its mapped tables created) on first call. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (litePalDB == null) {
                litePalDB = readConfigFile(context());
            }
            final LitePalDB db = litePalDB;
            helper = new SQLiteOpenHelper(context(), fileName(db.getDbName()), null, db.getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase database) {
                }

                // A higher version changes nothing here: opening only creates missing tables and
                // adds missing columns and never drops any, whereas LitePal upgrades the mapped
                // tables and drops removed columns and tables.
                @Override
                public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                }

                @Override
                public void onOpen(SQLiteDatabase database) {
                    for (String className : db.getClassNames()) {
                        try {
                            Generator.create(database, Class.forName(className));
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException("LitePal: mapped class not found: " + className, e);
                        }
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void closeHelper() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private static String fileName(String dbName) {
        return dbName.endsWith(".db") ? dbName : dbName + ".db";
    }

    private static LitePalDB readConfigFile(Context context) {
        String dbName = null;
        int version = 1;
        LitePalDB db = null;
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            List<String> classNames = new ArrayList<>();
            // Only dbname, version and mapping are read; LitePal also honours tags such as cases
            // and storage.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                if ("dbname".equals(parser.getName())) dbName = parser.getAttributeValue(null, "value");
                if ("version".equals(parser.getName())) version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                if ("mapping".equals(parser.getName())) classNames.add(parser.getAttributeValue(null, "class"));
            }
            if (dbName != null) {
                db = new LitePalDB(dbName, version);
                for (String className : classNames) db.addClassName(className);
            }
        } catch (Exception e) {
            throw new IllegalStateException("LitePal: no database selected (LitePal.use) and no usable assets/litepal.xml", e);
        }
        if (db == null) {
            throw new IllegalStateException("LitePal: assets/litepal.xml names no dbname");
        }
        return db;
    }

    /** The application context: LitePal is never handed one by the app, so it asks the process. */
    private static Context context() {
        try {
            // LitePal instead takes its context from LitePal.initialize or LitePalApplication.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) return (Context) app;
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("LitePal: no application context");
    }
}
