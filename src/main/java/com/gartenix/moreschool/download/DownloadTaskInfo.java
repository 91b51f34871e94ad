/*
 * Serializable record of one download task: URL, name, type, total and downloaded sizes, state,
 * version code, package name and silence flag. It is built either from AppDetails, which fixes the
 * type to .apk, or by createDownloadTaskInfo. That method queries DownloadHelper for the row with
 * a given package name and maps columns by their DatabaseProvider.Downloads positions.
 */
package com.gartenix.moreschool.download;

import android.content.Context;
import android.database.Cursor;

import com.gartenix.moreschool.download.DB.DownloadHelper;

import java.io.Serializable;

/**
 * 下载任务
 */
public class DownloadTaskInfo implements Serializable
{
  private static final long serialVersionUID = 1L;
  /** 下载文件的路径 */
  public String fileUrl;
  /** 下载文件的名字 */
  public String fileName;
  /** 文件类型 */
  public String fileTyep;
  /** 文件的大小 */
  public long fileTotalSize;
  /** 已经下载的大小 */
  public long fileDownLoadSize;

  /**
   * Holds a state code. Neither constructor nor the query sets it, so it stays 0 unless a caller
   * assigns it.
   */
  public int state;
  /** 文件的版本号 */
  public String versionCode;
  /** 安装包的包名 */
  public String packageName;
  /** 是否是静默的，0表示否，1表示是 */
  public int isSilence;

  public DownloadTaskInfo()
  {

  }

  /**
   * Sizes, version code and state stay at their defaults; only the URL, name, package name and
   * silence flag are copied.
   */
  public DownloadTaskInfo(AppDetails appDetails)
  {
    this.fileUrl = appDetails.getDownloadUrl();
    this.fileName = appDetails.getTitle();
    this.fileTyep = ".apk";
    this.packageName = appDetails.getPackageName();
    this.isSilence = appDetails.getIsSilence();
  }

  /**
   * 按包名从数据库查询下载实体
   * 
   * @param mContext
   *            上下文
   * @param packageName
   *            包名
   * @param orderMark
   *            要查询的表名
   * @return 查询到的下载实体，查不到时返回null，查询出错时返回空的实体
   */
  public static DownloadTaskInfo createDownloadTaskInfo(Context mContext,
      Object packageName, String orderMark)
  {
    // Created before the query so the catch branch can return it, possibly only partly filled.
    DownloadTaskInfo info = new DownloadTaskInfo();
    // orderMark is used as the table name. packageName is bound through String.valueOf, so a null
    // argument becomes the string "null".
    Cursor cursor = DownloadHelper.getInstanse(mContext).query(orderMark, null,
        DatabaseProvider.Downloads.COLUMN_FILE_PACKAGE_NAME + " = ?",
        new String[] { String.valueOf(packageName) }, null);
    try
    {
      // Only the first matching row is read. When there is none, control falls through to return
      // null after the cursor is closed.
      if (cursor.moveToFirst())
      {
        info.fileUrl = cursor
            .getString(DatabaseProvider.Downloads.COLUMN_FILE_URL_INDEX);
        info.fileName = cursor
            .getString(DatabaseProvider.Downloads.COLUMN_FILE_NAME_INDEX);
        info.fileTyep = cursor
            .getString(DatabaseProvider.Downloads.COLUMN_FILE_TYPE_INDEX);
        // Both sizes are read with getInt and widened to long.
        info.fileDownLoadSize = cursor
            .getInt(DatabaseProvider.Downloads.COLUMN_FILE_DOWNLOADSIZE_INDEX);
        info.fileTotalSize = cursor
            .getInt(DatabaseProvider.Downloads.COLUMN_FILE_TOTALSIZE_INDEX);
        info.versionCode = cursor
            .getString(DatabaseProvider.Downloads.COLUMN_FILE_VERSIONCODE_INDEX);
        info.packageName = cursor
            .getString(DatabaseProvider.Downloads.COLUMN_FILE_PACKAGE_NAME_INDEX);
        info.isSilence = cursor
            .getInt(DatabaseProvider.Downloads.COLUMN_FILE_IS_SILENCE_INDEX);
        return info;
      }
    }
    catch (Exception e)
    {
      // Any error while reading returns the partly filled object rather than null. This includes a
      // null cursor, which makes moveToFirst throw.
      e.printStackTrace();
      return info;
    }
    finally
    {
      // The finally block closes the cursor on every path, including the early returns.
      if (cursor != null)
      {
        cursor.close();
      }
    }
    return null;
  }
}
