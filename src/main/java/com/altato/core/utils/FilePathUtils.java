/*
 * Turns a document Uri into a file path according to its provider: external storage ids are joined
 * to the storage directory, media ids are looked up in MediaStore images, and downloads ids are
 * either a raw path or a numeric row looked up through queryData.
 */
package com.altato.core.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FilePathUtils {

	/** File path of a document Uri; null when there is none (the caller has already queried the Uri itself). */
	public static String getPath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String id = DocumentsContract.getDocumentId(uri);
			// An id such as "primary:DCIM/a.jpg" splits into a volume and a relative path; only
			// the primary volume yields a path.
			String[] split = id.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				return "primary".equalsIgnoreCase(split[0]) && split.length > 1
						? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				// The part after the colon is the image's _ID in MediaStore.
				return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
			if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				if (id.startsWith("raw:")) {
					// A "raw:" id already carries the path after its 4-character prefix.
					return id.substring(4);
				}
				// A numeric id is appended to the public downloads Uri; any other id gives null.
				return id.matches("\\d+") ? queryData(context,
						ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null) : null;
			}
			return null;
		}
		return null;
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection, args, null);
			// Only the first row is read; a null or empty cursor or any exception gives null, and
			// the cursor is closed in every case.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			// 无 _data 列的提供者
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
