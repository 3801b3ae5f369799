package com.veldatia.light.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens databases that ship prebuilt in assets. A database is copied from assets into the app's
 * database directory the first time it is opened, or again on demand, and its handle is shared.
 */
public class AssetsDatabaseHelper {

    private static AssetsDatabaseHelper instance;

    private Context context;
    private Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseHelper(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AssetsDatabaseHelper(context);
        }
    }

    /**
     * Null until init has run.
     */
    public static AssetsDatabaseHelper getInstance() {
        return instance;
    }

    /**
     * Returns null when the database is neither in the database directory nor in assets.
     */
    public SQLiteDatabase openDatabase(String name) {
        SQLiteDatabase database = databases.get(name);
        if (database != null && database.isOpen()) {
            return database;
        }
        File file = context.getDatabasePath(name);
        if (!file.exists() && !copyDatabaseFromAssets(name)) {
            return null;
        }
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(name, database);
        return database;
    }

    /**
     * Replaces the stored copy with the one in assets; an open handle is closed first and the next
     * openDatabase opens the fresh copy.
     */
    public boolean copyDatabaseFromAssets(String name) {
        SQLiteDatabase database = databases.remove(name);
        if (database != null && database.isOpen()) {
            database.close();
        }
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(name);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
