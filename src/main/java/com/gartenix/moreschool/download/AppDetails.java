/*
 * Serializable description of a downloadable app: its package name, title, size, download URL and
 * a silence flag. It can be filled in three ways: from a downloads-table row using the column
 * positions in DatabaseProvider.Downloads, from a DownloadTaskInfo, or from a JSON object.
 */
package com.gartenix.moreschool.download;

import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

public class AppDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String packageName;

	private String title;

	private int size;

	private String downloadUrl;
	/**
	 * Public and also exposed through a getter and setter; DownloadTaskInfo copies it through
	 * getIsSilence.
	 */
	public int isSilence;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getIsSilence() {
		return isSilence;
	}

	public void setIsSilence(int isSilence) {
		this.isSilence = isSilence;
	}

	public AppDetails() {
	}

	/**
	 * When isDownloading is false, every field keeps its default. Size and the silence flag are
	 * read as text and parsed, so a null or non-numeric value throws NumberFormatException.
	 */
	public AppDetails(Cursor cursor, boolean isDownloading) {
		if (isDownloading) {

			this.packageName = cursor
					.getString(DatabaseProvider.Downloads.COLUMN_FILE_PACKAGE_NAME_INDEX);
			this.downloadUrl = cursor
					.getString(DatabaseProvider.Downloads.COLUMN_FILE_URL_INDEX);
			this.size = Integer
					.parseInt(cursor
							.getString(DatabaseProvider.Downloads.COLUMN_FILE_TOTALSIZE_INDEX));
			this.title = cursor
					.getString(DatabaseProvider.Downloads.COLUMN_FILE_NAME_INDEX);
			this.isSilence = Integer.parseInt(cursor
					.getString(DatabaseProvider.Downloads.COLUMN_FILE_IS_SILENCE_INDEX));
		}
	}

	/**
	 * Copies the URL, package name, total size and title, but not the silence flag, which stays 0.
	 * The long size is cast to int, so values above Integer.MAX_VALUE wrap around.
	 */
	public AppDetails(DownloadTaskInfo downLoadInfo) {
		this.downloadUrl = downLoadInfo.fileUrl;
		this.packageName = downLoadInfo.packageName;
		this.size = (int) downLoadInfo.fileTotalSize;
		this.title = downLoadInfo.fileName;
	}

	/**
	 * A null argument leaves the object unchanged. Missing keys give empty strings and 0 through
	 * optString and optInt, and isSilence is never touched.
	 */
	public void setJSONObject(JSONObject jsonObject) {
		if (jsonObject == null)
			return;
		this.downloadUrl = jsonObject.optString("downloadUrl");
		this.packageName = jsonObject.optString("packageName");
		this.size = jsonObject.optInt("size");
		this.title = jsonObject.optString("title");
	}

}
