/*
 * Stores caste names in a single table of the app's SQLite database, version 1. Callers count the
 * rows to decide whether to download. They add names one at a time, read them back ordered by id,
 * and can empty the table.
 */
package com.alrarix.humsafarmatrimony.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.humsafarmatrimony.model.Caste;

import java.util.ArrayList;
import java.util.List;

/**
 * The castes kept on the device, so the advanced search downloads them only once.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String TABLE_CASTE = "caste";
	private static final String KEY_NAME = "name";

	public DatabaseHandler(Context context) {
		super(context, "humsafarmatrimony", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CASTE + " (id INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Counts rows without loading them; zero means nothing is stored yet.
	 */
	public int getCasteCount() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_CASTE);
	}

	public List<Caste> getAllCaste() {
		List<Caste> castes = new ArrayList<Caste>();
		// Only the name column is read, so getString(0) is that name.
		Cursor cursor = getReadableDatabase().query(TABLE_CASTE, new String[] { KEY_NAME }, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			castes.add(new Caste(cursor.getString(0)));
		}
		cursor.close();
		return castes;
	}

	/**
	 * Leaves id out so SQLite assigns the next one; the same name can be stored twice.
	 */
	public void addCaste(Caste caste) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, caste.getName());
		getWritableDatabase().insert(TABLE_CASTE, null, values);
	}

	public void deleteAllCaste() {
		getWritableDatabase().delete(TABLE_CASTE, null, null);
	}

	public void closeDB() {
		close();
	}
}
