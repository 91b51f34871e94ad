/*
 * Holds the table column names, state codes and cursor column positions for the download database
 * as constants in three nested classes that cannot be instantiated: download logs, per-thread
 * progress and the downloads table. Code that reads a Cursor by position, as AppDetails and
 * DownloadTaskInfo do, relies on the *_INDEX constants matching the column order of the queried
 * table.
 */
package com.gartenix.moreschool.download;

import android.provider.BaseColumns;

/**
 * 下载的数据（数据库相关内容）
 */
public class DatabaseProvider
{
  /**
   * The private constructor prevents instances; only the static constants are accessed.
   */
  private DatabaseProvider()
  {
  }

  public static class DownloadLogs
  {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_APP_URL = "app_download_url";
    public static final String COLUMN_APP_STATE = "app_download_state";
    public static final String COLUMN_APP_PACKAGE_NAME = "app_package_name";
    public static final String COLUMN_APP_ID = "appid";

    private DownloadLogs()
    {
    }
  }

  /**
   * Columns that record how many bytes each download thread has fetched, keyed by the app download
   * URL and a thread id.
   */
  public static class DownloadThreadState
  {
    public static final String COLUMN_APP_URL = "app_download_url";
    public static final String COLUME_APP_THREAD_ID = "app_thread_id";
    public static final String COLUME_APP_THREAD_DOWNLENGTH = "app_thread_downlength";
    public static final String COLUMN_ID = "_id";

    private DownloadThreadState()
    {
    }
  }

  public static final class Downloads
    implements BaseColumns
  {
    /**
     * State codes stored in the filestate column.
     */
    public static final int DOWNLOAD_STATE_WAIT = 0;
    public static final int DOWNLOAD_STATE_START = 1;
    public static final int DOWNLOAD_STATE_FINISH = 2;
    public static final int DOWNLOAD_STATE_PAUSE = 3;
    public static final int DOWNLOAD_STATE_CONNECTION = 5;
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_FILE_NAME = "filename";
    public static final String COLUMN_FILE_URL = "fileurl";
    public static final String COLUMN_FILE_STATE = "filestate";
    public static final String COLUMN_FILE_TOTALSIZE = "filetotalsize";
    public static final String COLUMN_FILE_DOWNLOADSIZE = "filedownloadsize";
    public static final String COLUMN_FILE_TYPE = "filetype";
    /**
     * The constant's name says version code, but the column is named fileid; DownloadTaskInfo
     * reads it into versionCode.
     */
    public static final String COLUMN_FILE_VERSIONCODE = "fileid";
    public static final String COLUMN_FILE_PACKAGE_NAME = "file_package_name";
    public static final String COLUMN_FILE_IS_SILENCE = "is_silence";
    /**
     * Positions must follow the column order of the downloads table as queried, from id at 0 to
     * is_silence at 9, each matching the name constant above. Reordering the columns without
     * updating these breaks the cursor reads in AppDetails and DownloadTaskInfo.
     */
    public static final int COLUMN_ID_INDEX = 0;
    public static final int COLUMN_FILE_NAME_INDEX = 1;
    public static final int COLUMN_FILE_URL_INDEX = 2;
    public static final int COLUMN_FILE_STATE_INDEX = 3;
    public static final int COLUMN_FILE_TOTALSIZE_INDEX = 4;
    public static final int COLUMN_FILE_DOWNLOADSIZE_INDEX = 5;
    public static final int COLUMN_FILE_TYPE_INDEX = 6;
    public static final int COLUMN_FILE_VERSIONCODE_INDEX = 7;
    public static final int COLUMN_FILE_PACKAGE_NAME_INDEX = 8;
    public static final int COLUMN_FILE_IS_SILENCE_INDEX = 9;
    public static final int IS_NOT_USER_PAUSE = 0;
    public static final int DOWNLOAD_TYPE_NORMAL = 0;

    private Downloads()
    {
    }
  }
}
