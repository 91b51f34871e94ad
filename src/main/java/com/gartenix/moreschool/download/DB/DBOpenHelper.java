/*
 * Defines the SQLite schema for download bookkeeping in four tables. Two tables, downloading and
 * downloaded, have identical columns describing files. A download log is keyed by app id, package
 * and URL, and a thread table holds a downloaded length per thread of a URL. The platform's
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored version is below
 * VERSION. FileService opens the database through this helper and picks tables by the public name
 * constants.
 */
package com.gartenix.moreschool.download.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "adsdkfiledownload.db";
    /**
     * Raising this value makes the platform run onUpgrade on existing databases, which drops and
     * recreates every table.
     */
    private static final int VERSION = 1001;




    /**
     * The public table-name constants are also the exact strings FileService compares incoming
     * table names against.
     */
    public static final String DOWNLOADING_TABLE_NAME = "downloading";
    /**
     * filestate, filetotalsize, filedownloadsize and is_silence are NOT NULL, so inserted
     * ContentValues must supply them or SQLite rejects the row.
     */
    private static final String CREATE_DOWNLOADING_TABLE = "CREATE TABLE "
            + DOWNLOADING_TABLE_NAME
            + " (_id INTEGER PRIMARY KEY,"
            + "filename TEXT,"
            + "fileurl TEXT,"
            + "filestate INTEGER NOT NULL,"
            + "filetotalsize INTEGER NOT NULL,"
            + "filedownloadsize INTEGER NOT NULL,"
            + "filetype TEXT,"
            + "fileid TEXT," +
            "file_package_name TEXT,"+
    "is_silence INTEGER NOT NULL)";

    /**
     * Column list matches the downloading table column for column.
     */
    public static final String DOWNLOADED_TABLE_NAME = "downloaded";
    private static final String CREATE_DOWNLOADED_TABLE = "CREATE TABLE "
            + DOWNLOADED_TABLE_NAME
            + " (_id INTEGER PRIMARY KEY,"
            + "filename TEXT,"
            + "fileurl TEXT,"
            + "filestate INTEGER NOT NULL,"
            + "filetotalsize INTEGER NOT NULL,"
            + "filedownloadsize INTEGER NOT NULL,"
            + "filetype TEXT," +
            "fileid TEXT," +
            "file_package_name TEXT,"+
            "is_silence INTEGER NOT NULL)";


    public static final String DOWNLOAD_TABLE_LOG = "downloadlog";
    public static final String DOWNLOAD_TABLE_THREAD_LOG="downloadthreadstate";
    private static final String CREATE_DOWNLOAD_LOG_TABLE = "CREATE TABLE "
            +DOWNLOAD_TABLE_LOG
            +" (_id INTEGER PRIMARY KEY,"
            +"appid TEXT,"
            +"app_package_name TEXT,"
            +"app_download_state INTEGER NOT NULL,"
            +"app_download_url TEXT)";

    /**
     * Each row is one thread of one download, identified by app_download_url together with
     * app_thread_id.
     */
    private static final String CREATE_DOWNLOAD_THREAD_LOG_TABLE = "CREATE TABLE "
            + DOWNLOAD_TABLE_THREAD_LOG
            +" (_id INTEGER PRIMARY KEY,"
            + "app_download_url TEXT,"
            + "app_thread_id INTEGER,"
            + "app_thread_downlength INTEGER)";



    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; it creates all four tables in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DOWNLOADING_TABLE);
        db.execSQL(CREATE_DOWNLOADED_TABLE);
        db.execSQL(CREATE_DOWNLOAD_LOG_TABLE);
        db.execSQL(CREATE_DOWNLOAD_THREAD_LOG_TABLE);



    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table, including the thread progress and log tables, and then rebuilds the
        // empty schema, so all stored rows are lost on upgrade.
        if (newVersion > oldVersion) {

            db.execSQL("drop table if exists downloading");
            db.execSQL("drop table if exists downloaded");
            db.execSQL("drop table if exists downloadlog");
            db.execSQL("drop table if exists downloadthreadstate");
            onCreate(db);
        }
    }
}
