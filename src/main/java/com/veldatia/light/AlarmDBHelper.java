/*
 * Reads and updates alarm rows in light.sqlite, using a handle opened by AssetsDatabaseHelper
 * rather than SQLiteOpenHelper's own. The static block prepares AssetsDatabaseHelper with the
 * application context and creates a shared Random before any instance exists. getAlarms turns each
 * row of the alarms table into an Alarm through parseAlarm, which also picks a random notice.
 * updateAlarm writes back hour, minute and enabled, keyed by code. When database is null,
 * getAlarms returns an empty list and updateAlarm returns 0.
 */
package com.veldatia.light;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldatia.light.model.Alarm;
import com.veldatia.light.util.AssetsDatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AlarmDBHelper extends SQLiteOpenHelper {

    /**
     * All queries and updates go through this handle.
     */
    private SQLiteDatabase database;

    /**
     * Shared by every instance and used only by getRandomNotice.
     */
    private static Random random;

    static {
        // LightApplication.getAppContext must already return a context when this class first
        // loads.
        AssetsDatabaseHelper.init(LightApplication.getAppContext());
        random = new Random();
    }

    public AlarmDBHelper(Context context) {
        // Passes version 1. onUpgrade reopens the handle only when oldVersion is lower than
        // newVersion.
        super(context, "light.sqlite", null, 1);
        database = AssetsDatabaseHelper.getInstance().openDatabase("light.sqlite");
        getReadableDatabase();
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion)
            database = AssetsDatabaseHelper.getInstance().openDatabase("light.sqlite");
    }

    public List<Alarm> getAlarms() {
        List<Alarm> alarms;
        if (database == null) {
            alarms = new ArrayList<>();
        } else {
            alarms = new ArrayList<>();
            // Reads all columns of all rows with no ordering, so the list follows whatever order
            // SQLite returns.
            Cursor c = database.query("alarms", null, null, null, null, null, null);
            while (c.moveToNext())
                alarms.add(parseAlarm(c));
            c.close();
        }
        return alarms;
    }

    public Alarm parseAlarm(Cursor c) {
        Alarm alarm = null;
        // A null cursor yields a null Alarm.
        if (c != null) {
            // Columns are looked up by name, so the table must have id, hour, minute, enabled,
            // type, code, name and title columns.
            int id = c.getInt(c.getColumnIndex("id"));
            int hour = c.getInt(c.getColumnIndex("hour"));
            int minute = c.getInt(c.getColumnIndex("minute"));
            int enabled = c.getInt(c.getColumnIndex("enabled"));
            int type = c.getInt(c.getColumnIndex("type"));
            String code = c.getString(c.getColumnIndex("code"));
            String name = c.getString(c.getColumnIndex("name"));

            alarm = new Alarm();
            alarm.id = id;
            alarm.hour = hour;
            alarm.minute = minute;
            alarm.enabled = enabled;
            alarm.type = type;
            alarm.code = code;
            alarm.name = name;
            alarm.notice = getRandomNotice(c);
        }
        return alarm;
    }

    private String getRandomNotice(Cursor c) {
        String title = c.getString(c.getColumnIndex("title"));
        // The title column holds notices separated by ";". With a single entry it is returned as
        // is. With n entries any index in 0..n-1 is picked; for example, with 3 items nextInt(3)
        // gives 0, 1 or 2.
        String[] items = title.split(";");
        if (items.length == 1) return items[0];
        else return items[random.nextInt(items.length)];
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has this code. Every row with a
     * matching code is updated, and type, name and title are left as they are.
     */
    public int updateAlarm(Alarm alarm) {
        if (database == null) {
            return 0;
        } else {
            ContentValues values = new ContentValues();
            values.put("hour", alarm.hour);
            values.put("minute", alarm.minute);
            values.put("enabled", alarm.enabled);
            return database.update("alarms", values, "code = ?", new String[] { alarm.code });
        }
    }
}
