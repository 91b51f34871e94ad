/*
 * Routes create, read, update and delete calls by table name to one of the four tables defined in
 * DBOpenHelper. A single shared helper is created with the first context seen. Each method maps
 * the name through getTabCase to a code from 1 to 4 and calls the matching SQLiteDatabase
 * operation on the writable database, which the helper opens, creating or upgrading it, on first
 * use. An unknown name gives a different result per method: insert does nothing, update returns
 * -1, delete returns 0 and query builds with no table set.
 */
package com.gartenix.moreschool.download.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

public class FileService {

	static FileService fileService;

	/**
	 * Lazily builds the shared instance; contexts passed on later calls are ignored.
	 */
	public static FileService getInstanse(Context context) {
		if (fileService == null) {
			fileService = new FileService(context);
		}
		return fileService;
	}

	private DBOpenHelper openHelper;

	public FileService(Context context) {
		openHelper = new DBOpenHelper(context);
	}

	public Cursor query(String tabName, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {
		// The builder restricts the query to the chosen table; groupBy and having are passed as
		// null further down.
		SQLiteQueryBuilder builder=new SQLiteQueryBuilder();
		switch (getTabCase(tabName)) {
			case 1:
				builder.setTables(DBOpenHelper.DOWNLOADING_TABLE_NAME);
				break;
			case 2:
				builder.setTables(DBOpenHelper.DOWNLOADED_TABLE_NAME);
				break;
			case 3:
				builder.setTables(DBOpenHelper.DOWNLOAD_TABLE_LOG);
				break;
			case 4:
				builder.setTables(DBOpenHelper.DOWNLOAD_TABLE_THREAD_LOG);
		}
		// The writable database is used even for reads, and the returned cursor belongs to the
		// caller to close.
		return builder.query(openHelper.getWritableDatabase(),columns,selection,selectionArgs,null,null,sortOrder);

	}

	public void insert(String tabName, ContentValues values) {
		switch (getTabCase(tabName)) {
		case 1:
			// The row id that insert returns, -1 on failure, is not passed back to callers.
			openHelper.getWritableDatabase().insert(
					DBOpenHelper.DOWNLOADING_TABLE_NAME, null, values);
			break;
		case 2:
			openHelper.getWritableDatabase().insert(
					DBOpenHelper.DOWNLOADED_TABLE_NAME, null, values);
			break;
		case 3:
			openHelper.getWritableDatabase().insert(
					DBOpenHelper.DOWNLOAD_TABLE_LOG, null, values);
			break;
		case 4:
			openHelper.getWritableDatabase().insert(
					DBOpenHelper.DOWNLOAD_TABLE_THREAD_LOG,null,values);
		}
	}

	/**
	 * Exact, case-sensitive match, for example "downloadlog" gives 3 and "Downloadlog" gives -1; a
	 * null name throws NullPointerException from equals.
	 */
	private int getTabCase(String tabName) {
		if (tabName.equals(DBOpenHelper.DOWNLOADING_TABLE_NAME)) {
			return 1;
		} else if (tabName.equals(DBOpenHelper.DOWNLOADED_TABLE_NAME)) {
			return 2;
		} else if (tabName.equals(DBOpenHelper.DOWNLOAD_TABLE_LOG)) {
			return 3;
		}else if (tabName.equals(DBOpenHelper.DOWNLOAD_TABLE_THREAD_LOG)){
			return 4;
		}
		return -1;
	}

	public int update(String tabName, ContentValues values, String whereClause,
			String[] whereArgs) {
		switch (getTabCase(tabName)) {
		case 1:
			// Returns the number of rows changed; a null whereClause updates every row of the
			// table.
			return openHelper.getWritableDatabase().update(
					DBOpenHelper.DOWNLOADING_TABLE_NAME, values, whereClause,
					whereArgs);
		case 2:
			return openHelper.getWritableDatabase().update(
					DBOpenHelper.DOWNLOADED_TABLE_NAME, values, whereClause,
					whereArgs);
		case 3:
			return openHelper.getWritableDatabase().update(
					DBOpenHelper.DOWNLOAD_TABLE_LOG,values,whereClause,whereArgs);
		case 4:
			return openHelper.getWritableDatabase().update(
					DBOpenHelper.DOWNLOAD_TABLE_THREAD_LOG,values,whereClause,whereArgs);
		}
		// -1 marks an unknown table, distinct from a count of 0 rows.
		return -1;
	}

	public int delete(String tabName, String whereClause, String[] whereArgs) {
		switch (getTabCase(tabName)) {
		case 1:
			// A null whereClause removes every row of the chosen table.
			return openHelper.getWritableDatabase().delete(
					DBOpenHelper.DOWNLOADING_TABLE_NAME, whereClause,
					whereArgs);
		case 2:
			return openHelper.getWritableDatabase().delete(
					DBOpenHelper.DOWNLOADED_TABLE_NAME, whereClause, whereArgs);
		case 3:
			return openHelper.getWritableDatabase().delete(
					DBOpenHelper.DOWNLOAD_TABLE_LOG, whereClause,whereArgs);
		case 4:
			return openHelper.getWritableDatabase().delete(
					DBOpenHelper.DOWNLOAD_TABLE_THREAD_LOG,whereClause,whereArgs);
		}
		// An unknown table yields 0, the same value as a delete that matched nothing.
		return 0;
	}
}
