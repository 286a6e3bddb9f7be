/*
 * Stands in for the media store provider under MediaStore.AUTHORITY: call records its argument as
 * scannedPath and answers a fixed content Uri in EXTRA_STREAM, and query answers one row whose
 * DATA column is pickedPath. Both paths are static, so install clears them and has to run before
 * each test; tests then write the camera's file at scannedPath or set pickedPath before delivering
 * a result.
 */
package visu.suni.photocutpaste;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Android's media store, as a device answers the app: the scan that turns a camera's target file
 * into a content Uri, and the DATA row of a picked picture. Robolectric's own answers neither.
 */
public class TestMedia extends ContentProvider {

	/** The file that a started camera intent names, as the scan was asked for it. */
	static String scannedPath;
	/** The DATA column of every row that the media store is asked for. */
	static String pickedPath;

	static void install() {
		scannedPath = null;
		pickedPath = null;
		Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
	}

	/** A real JPEG of one colour, as a camera would write it. */
	static File writeJpeg(File file, int width, int height, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		// JPEG at quality 95 is lossy, so decoded pixels may differ slightly from color.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// The method name is ignored, and each call overwrites the previous path.
		scannedPath = arg;
		Bundle result = new Bundle();
		// Always answers the same Uri, whatever path was scanned.
		result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Projection, selection and order are ignored; when pickedPath is null the row holds null.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { pickedPath });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
