/*
 * Maps remote page and asset URLs to local storage under the app's internal files directory, and
 * provides a few general file helpers. splitPath removes a known URL prefix and splits the rest
 * into path segments. fileWithExtensionInUrl checks whether that remainder carries an extension.
 * getPathDirectoriesCreatedFromUrl and getFileNameFromPath use both of them to create the target
 * directory and to choose the file name. Other helpers delete directory trees recursively, make
 * timestamped image or video files, guess a media type from a file name and look up a media row's
 * DATA column.
 */
package com.gallerex.android.util;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.RetroService;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class FileUtils {

	private static final String TAG = FileUtils.class.getSimpleName();

	//create images with default format
	public static final String SIMPLE_DATE_FORMAT = "yyyyMMdd_HHmmss";
	public static final String IMAGE_FILE_HEADER = "Image_";
	public static final String IMAGE_SUFFIX = ".jpg";
	public static final String VIDEO_FILE_HEADER = "Video_";
	public static final String VIDEO_SUFFIX = ".mp4";
	public static final String IMAGE_MIME_TYPE_PREFIX = "image";
	public static final String VIDEO_MIME_TYPE_PREFIX = "video";

	/**
	 * Header and suffix pair used by createImageOrVideoFile: the header starts the temp-file
	 * prefix and the suffix becomes its extension.
	 */
	public enum FileType {
		IMAGE(IMAGE_FILE_HEADER, IMAGE_SUFFIX),
		VIDEO(VIDEO_FILE_HEADER, VIDEO_SUFFIX);

		private final String fileHeader;
		private final String suffix;

		FileType(String fileHeader, String suffix) {
			this.fileHeader = fileHeader;
			this.suffix = suffix;
		}

		public String getFileHeader() {
			return fileHeader;
		}

		public String getSuffix() {
			return suffix;
		}
	}

	public static final int STORAGE_PERMISSION = 0;
	//Storage Permissions
	public static final String[] PERMISSIONS_STORAGE = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
	};


	/**
	 * Deletes depth-first, so each directory is emptied before its own delete is tried. Only the
	 * top directory's delete result is returned; failed deletes of children are ignored, and those
	 * leftovers make the final delete fail. For a path that does not exist the method returns
	 * false.
	 */
	public static boolean deleteDirectory(String path) {
		File directory = new File(path);

		// If the directory exists then delete
		if (directory.exists()) {
			File[] files = directory.listFiles();
			// listFiles gives null when the path is not a directory or cannot be read, so the path
			// is deleted as a single file.
			if (null == files) {
				return directory.delete();
			}

			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
		}

		return (directory.delete());
	}

	/**
	 * Only the first prefix that matches is used, and replace removes every occurrence of it. For
	 * example, a matched prefix followed by "/a/b/c.png" gives the segments a, b and c.png. A URL
	 * with no known prefix returns null rather than an empty array, so callers must check for a
	 * match first. For BASE_URL the match test has no trailing slash, but only BASE_URL followed
	 * by "/" is removed.
	 */
	public static String[] splitPath(String fileUrl) {
		String[] stringParts = new String[0];
		// The API host is tested last, because the asset addresses may lie below it (one host for
		// all). The http and https variants are separate checks because the prefix must match
		// exactly to be removed.
		if (fileUrl.contains(RetroService.HTTPS_ASSETS + "/")) {
			String newUrl = fileUrl.replace(RetroService.HTTPS_ASSETS + "/", "");
			stringParts = newUrl.split("/");
		} else if (fileUrl.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS + "/")) {
			String newUrl = fileUrl.replace(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS + "/", "");
			stringParts = newUrl.split("/");
		} else if (fileUrl.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS + "/")) {
			String newUrl = fileUrl.replace(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS + "/", "");
			stringParts = newUrl.split("/");
		} else if (fileUrl.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/")) {
			String newUrl = fileUrl.replace(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/", "");
			stringParts = newUrl.split("/");
		} else if (fileUrl.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/")) {
			String newUrl = fileUrl.replace(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/", "");
			stringParts = newUrl.split("/");
		} else if (fileUrl.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT + "/")) {
			String newUrl = fileUrl.replace(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT + "/", "");
			stringParts = newUrl.split("/");
		} else if (fileUrl.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT + "/")) {
			String newUrl = fileUrl.replace(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT + "/", "");
			stringParts = newUrl.split("/");
		} else if (fileUrl.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/")) {
			String newUrl = fileUrl.replace(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/", "");
			stringParts = newUrl.split("/");
		} else if (fileUrl.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/")) {
			String newUrl = fileUrl.replace(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/", "");
			stringParts = newUrl.split("/");
		} else if (fileUrl.contains(RetroService.BASE_URL)) {
			String newUrl = fileUrl.replace(RetroService.BASE_URL + "/", "");
			stringParts = newUrl.split("/");
		} else {
			stringParts = null;
		}
		return stringParts;
	}

	/**
	 * An extension here means any dot in the remainder left after the prefix is removed. The
	 * returned piece runs from the last dot to the end, so a dot inside a query string also
	 * counts. A URL with no known prefix leaves result null and returns false.
	 */
	public static boolean fileWithExtensionInUrl(String fileUrl, String currentEventCode) {
		String filename = "";
		//Case for no extension
		String url = fileUrl.replace(RetroService.BASE_URL + "/", "");
		// The event index page is BASE_URL + "/events/" + code with no file suffix, so it is
		// reported as true before the prefix checks run.
		String eventIndexHtml = "events/" + currentEventCode;
		if (url.equals(eventIndexHtml)) {
			Log.d(TAG, "Index html return true");
			return true;
		}
		//Strip the known url prefix
		String result = null;
		if (fileUrl.contains(RetroService.HTTPS_ASSETS + "/")) {
			result = fileUrl.replace(RetroService.HTTPS_ASSETS + "/", "");
		} else if (fileUrl.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS + "/")) {
			result = fileUrl.replace(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS + "/", "");
		} else if (fileUrl.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS + "/")) {
			result = fileUrl.replace(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS + "/", "");
		} else if (fileUrl.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/")) {
			result = fileUrl.replace(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/", "");
		} else if (fileUrl.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/")) {
			result = fileUrl.replace(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/", "");
		} else if (fileUrl.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT + "/")) {
			result = fileUrl.replace(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT + "/", "");
		} else if (fileUrl.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT + "/")) {
			result = fileUrl.replace(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT + "/", "");
		} else if (fileUrl.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/")) {
			result = fileUrl.replace(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/", "");
		} else if (fileUrl.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/")) {
			result = fileUrl.replace(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/", "");
		} else if (fileUrl.contains(RetroService.BASE_URL)) {
			result = fileUrl.replace(RetroService.BASE_URL + "/", "");
		}

		Log.d(TAG, "FIle Extension URL: " + result);

		//Get filename with extension from url
		if (result != null && result.contains(".")) {
			// The piece keeps the dot, so even a trailing "." gives a non-empty string and a true
			// result.
			int index = result.lastIndexOf(".");
			filename = result.substring(index);
		}

		//Check if the file has an extension or no extension
		if (filename != null && !TextUtils.isEmpty(filename)) {
			Log.d(TAG, "URL has filename with extension");
			return true;
		} else {
			Log.d(TAG, "URL does not have filename with extension");
			return false;
		}
	}

	/**
	 * Creates and returns the absolute local directory that mirrors every URL segment except the
	 * last. For example, segments a, b and page.html give "a/b/" under getFilesDir(). The index
	 * page and URLs with no known prefix leave relativePath empty, so the files directory itself
	 * is returned. The guard tests the same prefixes as splitPath, each followed by "/", so
	 * splitPath does not return null inside this branch.
	 */
	public static String getPathDirectoriesCreatedFromUrl(Context context, String url, String currentEventCode) {
		String indexHtml = "events/" + currentEventCode;
		String relativePath = "";
		int i;

		if (url.replace(RetroService.BASE_URL + "/", "").equals(indexHtml)) {
			//Path directory for index html
			//Currently no need to create a directory
			Log.d(TAG, "Getting path for index html");
		} else if (url.contains(RetroService.BASE_URL + "/") ||
				url.contains(RetroService.HTTPS_ASSETS + "/") ||
				url.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS + "/") ||
				url.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS + "/") ||
				url.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/") ||
				url.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/") ||
				url.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT + "/") ||
				url.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT + "/") ||
				url.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/") ||
				url.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/")
		) {
			//Path directory for any url with a known prefix
			String[] dirs = splitPath(url);
			//Build the whole directory path
			if (fileWithExtensionInUrl(url, currentEventCode)) {
				// Both branches build the same path: every segment but the last one, which is
				// treated as the file name, and each segment gets a trailing separator.
				if (dirs.length > 1) {
					for (i = 0; i < dirs.length - 1; i++) {
						Log.d(TAG, "Split path: " + dirs[i]);
						relativePath += dirs[i] + File.separator;
					}
				}
			} else {
				if (dirs.length > 1) {
					for (i = 0; i < dirs.length - 1; i++) {
						Log.d(TAG, "Split path: " + dirs[i]);
						relativePath += dirs[i] + File.separator;
					}
				}
			}

		}

		//Create Dirs
		File directory = new File(context.getFilesDir(), relativePath);

		// mkdirs also creates missing parent directories. Its failure is not checked, so the
		// returned path might not exist.
		if (!directory.exists()) {
			directory.mkdirs();
		}
		Log.d(TAG, "Directories Created: " + directory.getAbsolutePath());

		return directory.getAbsolutePath();
	}

	/**
	 * Derives the local file name that matches getPathDirectoriesCreatedFromUrl. The index page
	 * becomes "index.html". A URL with an extension and "?api_auth_token" keeps the last segment
	 * up to "?" and appends ".html", so "page.php?api_auth_token=x" gives "page.php.html". A URL
	 * with an extension and "&downloadable" returns the whole URL unchanged. Any other URL with an
	 * extension gives the last segment up to "?". A URL without an extension gives the last
	 * segment plus ".html", for example "agenda.html".
	 */
	public static String getFileNameFromPath(String url, String currentEventCode) {
		// Returned unchanged when the URL matches no known prefix.
		String result = "wth";
		//index_html
		String indexHtml = RetroService.BASE_URL + "/events/" + currentEventCode;

		// This compares the complete URL, unlike getPathDirectoriesCreatedFromUrl, which first
		// removes BASE_URL and "/" and then compares.
		if (url.equals(indexHtml)) {
			Log.d(TAG, "Getting filename for index html");
			result = "index.html";
		} else if (url.contains(RetroService.BASE_URL + "/") ||
				url.contains(RetroService.HTTPS_ASSETS + "/") ||
				url.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS + "/") ||
				url.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS + "/") ||
				url.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/") ||
				url.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS + "/") ||
				url.contains(RetroService.HTTP_ASSETS_PAPERLESS_EVENTS_ALT + "/") ||
				url.contains(RetroService.HTTPS_ASSETS_PAPERLESS_EVENTS_ALT + "/") ||
				url.contains(RetroService.HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/") ||
				url.contains(RetroService.HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT + "/")) {
			//Filename for any url with a known prefix


			String[] dirs = splitPath(url);
			//For no extension cases
			if (fileWithExtensionInUrl(url, currentEventCode) && url.contains("?api_auth_token")) {
				//filename with extension with "?api_auth_token=..."
				String[] lastElementSplit = dirs[dirs.length - 1].split(Pattern.quote("?"));
				Log.d(TAG, "Newly Split ?api_auth_token Filename: " + lastElementSplit[0]);
				//html
				result = lastElementSplit[0] + ".html";

			} else if (fileWithExtensionInUrl(url, currentEventCode) && url.contains("&downloadable")) {
				//filename with extension with "&downloadable=..."
				//The whole image url is maintained on the files-sync log to make it retrievable
				result = url;
				Log.d(TAG, "Downloadable image: " + result);
			} else if (fileWithExtensionInUrl(url, currentEventCode)) {
				//filename with extension without any extras
				String[] lastElementSplit = dirs[dirs.length - 1].split(Pattern.quote("?"));
				result = lastElementSplit[0];

			} else {
				//filename without extension
				result = dirs[dirs.length - 1] + ".html";
			}
		}
		return result;
	}

	/**
	 * Reads only the first row's DATA column. The cursor must be non-null and contain a row; it is
	 * closed even when reading throws.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		try {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			cursor.close();
		}
	}

	/**
	 * The prefix is the header, the timestamp in SIMPLE_DATE_FORMAT and an underscore.
	 * createTempFile adds a generated unique part and the type's suffix, so calls made within the
	 * same second do not collide. Throws IOException when the file cannot be created in the chosen
	 * directory.
	 */
	public static File createImageOrVideoFile(Context context, FileType fileType) throws IOException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT);
		String timeStamp = simpleDateFormat.format(new Date());
		String fileName = fileType.getFileHeader() + timeStamp + "_";

		// On Q and later the file is created in the app's own Pictures directory (no storage
		// permission there).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// getExternalFilesDir can return null when shared storage is unavailable, and
			// createTempFile then uses the system temp directory.
			return File.createTempFile(fileName, fileType.getSuffix(), context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
		} else {
			String relativeLocation = Environment.DIRECTORY_PICTURES
					+ File.separator
					+ context.getResources().getString(R.string.app_name);
			// The shared Pictures/<app name> directory. mkdir creates only the last level, so
			// Pictures itself must already exist.
			File storageDir = Environment.getExternalStoragePublicDirectory(relativeLocation);
			if (!storageDir.exists())
				storageDir.mkdir();

			return File.createTempFile(fileName, fileType.getSuffix(), storageDir);
		}
	}

	public static boolean isImageFile(String filePath) {
		// The guess is based on the name's extension only; the file's contents are not read.
		// Unknown extensions give null and therefore false.
		String type = URLConnection.guessContentTypeFromName(filePath);
		return type != null && type.startsWith(IMAGE_MIME_TYPE_PREFIX);
	}

	public static boolean isVideoFile(String filePath) {
		String type = URLConnection.guessContentTypeFromName(filePath);
		return type != null && type.startsWith(VIDEO_MIME_TYPE_PREFIX);
	}

	/**
	 * The path is created with mkdirs, so files_sync_log.txt ends up as a directory inside
	 * getFilesDir(). The method returns null only when it cannot be created. An existing entry at
	 * that path is returned whether it is a file or a directory.
	 */
	public static File makeSyncFiles(Context context) {
		File directory = new File(context.getFilesDir(), "files_sync_log.txt");
		if (!directory.exists()) {
			if (directory.mkdirs()) {
				Log.i(TAG, "Dir: files_sync_log.txt created successfully");
			} else {
				Log.e(TAG, "Dir: files_sync_log.txt NOT created successfully");
				return null;
			}
		} else {
			Log.i(TAG, "Dir: files_sync_log.txt already exists");
		}

		return directory;
	}
}
