/*
 * Keeps one SQLiteOpenHelper for the whole app. init builds it once, getInstance hands it out, and
 * getDatabase opens the writable database; on the first open of a new file, the helper runs
 * onCreate to build the tables. Callers must run init first, because getInstance returns null
 * until then.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database, opened with the Application by StartupManager. It holds the seven
 * tables the DAOs in app.database read and write; the UNIQUE keys are what their replace() calls
 * overwrite on.
 */
public class DbManager extends SQLiteOpenHelper {

    /**
     * File name inside the app's private database directory.
     */
    private static final String DB_NAME = "js200.db";
    /**
     * Compared with the version stored in the file; while it stays 1, onUpgrade is never called.
     */
    private static final int DB_VERSION = 1;

    private static volatile DbManager instance;

    /**
     * Keeps the application context, so the long-lived singleton holds no reference to the
     * Activity or Service passed in.
     */
    private DbManager(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Only the first call builds the helper; contexts passed to later calls are ignored.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DbManager(context);
        }
    }

    /**
     * Not synchronized; the volatile field makes an instance built by init visible here, and
     * before init this returns null.
     */
    public static DbManager getInstance() {
        return instance;
    }

    /**
     * Reopens the database if close() was called before (BleService closes it when it stops).
     */
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // mac is UNIQUE, so there is at most one settings row per device.
        db.execSQL("CREATE TABLE IF NOT EXISTS Battery_Info_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " add_time INTEGER, mac TEXT UNIQUE, nick_name TEXT, type INTEGER, batt_type INTEGER,"
                + " socType INTEGER, socVoltages TEXT, assist_Count INTEGER, assist_fun INTEGER,"
                + " day_power INTEGER, day_power_value INTEGER, abnormal_crank INTEGER,"
                + " abnormal_crank_value INTEGER, power_alarm INTEGER, power_alarm_value TEXT,"
                + " machine_status TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Real_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " mac TEXT UNIQUE, isupload INTEGER, data BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Crank_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " mac TEXT, test_time INTEGER, test_time_cn TEXT, isupload INTEGER, data BLOB,"
                + " UNIQUE (mac, test_time))");
        db.execSQL("CREATE TABLE IF NOT EXISTS History_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " mac TEXT, vol REAL, soc INTEGER, timeline INTEGER, yyyyMMdd TEXT, yyyyMM TEXT,"
                + " UNIQUE (mac, timeline))");
        // UNIQUE (mac, yyyyMMdd) makes RecordDao.save's replace keep a single row per device per
        // day, the later write taking the place of the earlier one.
        db.execSQL("CREATE TABLE IF NOT EXISTS Record_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " mac TEXT, batteryTempStatus INTEGER, batteryVolStatus INTEGER, yyyyMM TEXT,"
                + " yyyyMMdd TEXT, UNIQUE (mac, yyyyMMdd))");
        db.execSQL("CREATE TABLE IF NOT EXISTS HistoryUpload (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " mac TEXT, time TEXT, isupload INTEGER, UNIQUE (mac, time))");
        db.execSQL("CREATE TABLE IF NOT EXISTS Version_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " mac TEXT UNIQUE, version TEXT, flag TEXT, pType TEXT)");
    }

    /**
     * Empty, so raising DB_VERSION leaves existing tables as they are, and tables added to
     * onCreate appear only in newly created database files.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
