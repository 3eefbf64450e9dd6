/*
 * Stores the user's bookmarks, reminder flags and star ratings for phrases and categories in a
 * local SQLite file with two tables. The constructor opens one writable connection into the db
 * field. Every method uses that connection until closeDatabase sets it to null. After that, reads
 * return empty lists or false and writes return -1. Each write deletes the row with the same key
 * and inserts a fresh one, so each key has at most one row. The setBookMark methods read every
 * stored row and copy the saved flags and stars onto entries loaded elsewhere. All database work
 * locks on TAG, a static object shared by every instance.
 */
package com.jalnotia.learnenglish.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.entry.CategoryEntry;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import java.util.ArrayList;

public class BookMarkDB extends SQLiteOpenHelper implements DefDataName {
	/**
	 * Also serves as the lock object, so database work is serialized across all instances, not
	 * just within one.
	 */
	public static final String TAG = BookMarkDB.class.getName();

	public static final int DATABASE_VERSION = 5;
	/**
	 * Null when the open failed or after closeDatabase. Each method checks it before touching the
	 * database.
	 */
	SQLiteDatabase db = null;
	public static final String DATABASE_NAME = "bookmark.db";

	public BookMarkDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		synchronized (TAG) {
			try {
				// Any exception here is swallowed and db stays null. Later calls then take their
				// early-return paths.
				db = getWritableDatabase();
			} catch (Exception e) {
			}
			// Called directly even on an existing file. Both create statements use IF NOT EXISTS,
			// so running them again does no harm and guarantees both tables exist.
			onCreate(db);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null)
			return;

		synchronized (TAG) {
			db.execSQL(STR_CREATE_REMIND_TABLE);
			db.execSQL(STR_CREATE_CATEGORY_TABLE);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db == null)
			return;

		synchronized (TAG) {
			// Any version change drops both tables and onCreate rebuilds them empty, so all stored
			// bookmarks and stars are lost on upgrade.
			db.execSQL(STR_DROP_REMIND_TABLE);
			db.execSQL(STR_DROP_CATEGORY_TABLE);
		}

		onCreate(db);
	}

	public void closeDatabase() {
		try {
			if (db != null)
				if (db.isOpen())
					db.close();
		} catch (Exception e) {
		}

		// Clearing the field makes every later call return its empty or -1 result instead of using
		// a closed handle.
		db = null;
	}

	/**
	 * Returns 0 for a null entry and -1 without a connection. Otherwise it returns the insert
	 * result: the new row id, or -1 if the insert fails.
	 */
	public long addBookmarkEntry(PhraseEntry phraseEntry) {
		if (phraseEntry == null)
			return 0;

		if (db == null)
			return -1;

		ContentValues values = new ContentValues();
		values.put("word_id", phraseEntry.getId());
		values.put("name", phraseEntry.getTitle());
		values.put("trans", phraseEntry.getTranslate());
		values.put("mp3", phraseEntry.getMp3());
		values.put("example", phraseEntry.getExample());
		values.put("example_mean", phraseEntry.getExampleMean());
		values.put("pronounce", phraseEntry.getPronounce());
		values.put("type_word", phraseEntry.getTypeWord());

		values.put("type", phraseEntry.getType());

		values.put("type_book", phraseEntry.getTypeBook());
		values.put("star", phraseEntry.getStar());
		values.put("star_example", phraseEntry.getStarExample());
		values.put("is_remind", phraseEntry.isRemind());

		// Replace any existing row for this entry, then insert
		synchronized (TAG) {
			// Dictionary entries are keyed by name and type, all others by word_id, type and
			// type_book. For example, id 12, type 3 and type book 1 deletes rows where word_id =
			// 12 and type = 3 and type_book = 1 before inserting.
			if (phraseEntry.getType() == Def.CLASS_DIC)
				db.delete(REMIND_TABLE,
						"name = ? and type = "
								+ phraseEntry.getType(),
						new String[] { String.valueOf(phraseEntry.getTitle()) });
			else
				db.delete(REMIND_TABLE, "word_id = " + phraseEntry.getId()
						+ " and type = " + phraseEntry.getType()
						+ " and type_book = " + phraseEntry.getTypeBook(), null);

			// The new row gets a larger AUTOINCREMENT id, so a re-saved entry moves to the end of
			// the id order used by getAllBookMarkEntry.
			return db.insert(REMIND_TABLE, null, values);
		}
	}

	/**
	 * Uses the same delete-then-insert scheme, keyed by category_id, type and type_book. Only star
	 * is stored for the key.
	 */
	public long addStarCategory(int id, int type, int typeBook, int star) {
		if (db == null)
			return -1;

		ContentValues values = new ContentValues();
		values.put("category_id", id);
		values.put("star", star);
		values.put("type", type);
		values.put("type_book", typeBook);

		synchronized (TAG) {
			db.delete(CATEGORY_TABLE, "category_id = " + id + " and type = "
					+ type + " and type_book = " + typeBook, null);
			long result = db.insert(CATEGORY_TABLE, null, values);
			Log.d("QUI", result + "");
			return result;
		}
	}

	public void setBookMark(ArrayList<PhraseEntry> list) {
		if (list == null)
			return;

		if (list.size() == 0)
			return;

		// Remind is cleared first so that entries with no stored row end unmarked. Star values are
		// not reset and keep whatever the caller set.
		ArrayList<PhraseEntry> allStar = getAllBookMarkEntry();
		for (PhraseEntry phraseEntry : list) {
			phraseEntry.setRemind(false);
		}

		for (PhraseEntry itStar : allStar) {
			for (PhraseEntry it : list) {
				// Matches on id, title, type and type book, comparing each list entry with every
				// stored row. Titles must be non-null because equals is called on them.
				if (it.getId() == itStar.getId()
						&& it.getTitle().equals(itStar.getTitle())
						&& it.getType() == itStar.getType()
						&& it.getTypeBook() == itStar.getTypeBook()) {
					it.setRemind(itStar.isRemind());
					it.setStar(itStar.getStar());
					it.setStarExample(itStar.getStarExample());
					// Stored translation and pronunciation fill only empty fields, so non-empty
					// loaded values win.
					if (it.getTranslate().equals(""))
						it.setTranslate(itStar.getTranslate());
					if (it.getPronounce().equals(""))
						it.setPronounce(itStar.getPronounce());
				}
			}
		}
	}

	public void setBookMark(PhraseEntry phraseEntry) {
		if (phraseEntry == null)
			return;

		// Unlike the list form, remind is not cleared when nothing matches, and the first matching
		// row wins.
		ArrayList<PhraseEntry> allStar = getAllBookMarkEntry();
		for (PhraseEntry itStar : allStar) {
			if (phraseEntry.getId() == itStar.getId()
					&& phraseEntry.getTitle().equals(itStar.getTitle())
					&& phraseEntry.getType() == itStar.getType()
					&& phraseEntry.getTypeBook() == itStar.getTypeBook()) {

				phraseEntry.setRemind(itStar.isRemind());
				phraseEntry.setStar(itStar.getStar());
				phraseEntry.setStarExample(itStar.getStarExample());
				break;
			}

		}
	}

	public void setCategoryBookMark(ArrayList<CategoryEntry> list) {
		if (list == null)
			return;

		if (list.size() == 0)
			return;

		ArrayList<CategoryEntry> allStar = getAllCategoryBookMark();
		for (CategoryEntry itStar : allStar) {
			for (CategoryEntry it : list) {
				// Ad placeholders in the list are skipped. For real categories only star is
				// copied.
				if (it.getType() == Def.UNIFIED_NATIVE_AD_VIEW_TYPE)
					continue;

				if (it.getId() == itStar.getId()
						&& it.getType() == itStar.getType()
						&& it.getTypeBook() == itStar.getTypeBook()) {
					it.setStar(itStar.getStar());
				}
			}
		}
	}

	public ArrayList<PhraseEntry> getAllBookMarkEntry() {
		ArrayList<PhraseEntry> ret = new ArrayList<PhraseEntry>();

		if (db == null)
			return ret;

		synchronized (TAG) {
			// Select All Query
			String selectQuery = "select * from " + REMIND_TABLE
					+ " order by id ASC";
			// Ascending id is save order, because every save inserts a new row.
			Cursor cursor = db.rawQuery(selectQuery, null);

			// Looping through all rows and adding to list
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PhraseEntry phraseEntry = new PhraseEntry();
					phraseEntry.setId(cursor.getInt(cursor
							.getColumnIndex("word_id")));
					phraseEntry.setTitle(cursor.getString(cursor
							.getColumnIndex("name")));

					phraseEntry.setTranslate(cursor.getString(cursor
							.getColumnIndex("trans")));
					phraseEntry.setMp3(cursor.getString(cursor
							.getColumnIndex("mp3")));
					phraseEntry.setStar(cursor.getInt(cursor
							.getColumnIndex("star")));
					phraseEntry.setStarExample(cursor.getInt(cursor
							.getColumnIndex("star_example")));

					phraseEntry.setType(cursor.getInt(cursor
							.getColumnIndex("type")));

					phraseEntry.setTypeBook(cursor.getInt(cursor
							.getColumnIndex("type_book")));
					phraseEntry.setExample(cursor.getString(cursor
							.getColumnIndex("example")));
					phraseEntry.setExampleMean(cursor.getString(cursor
							.getColumnIndex("example_mean")));

					phraseEntry.setPronounce(cursor.getString(cursor
							.getColumnIndex("pronounce")));

					phraseEntry.setTypeWord(cursor.getString(cursor
							.getColumnIndex("type_word")));

					// is_remind was written from a boolean, so true reads back as 1.
					phraseEntry.setRemind(cursor.getInt(cursor
							.getColumnIndex("is_remind")) == 1);
					ret.add(phraseEntry);
				} while (cursor.moveToNext());
			}

			if (cursor != null) {
				if (cursor.isClosed() == false) {
					cursor.close();
				}
			}
		}

		return ret;
	}

	public ArrayList<CategoryEntry> getAllCategoryBookMark() {
		ArrayList<CategoryEntry> ret = new ArrayList<CategoryEntry>();

		if (db == null)
			return ret;

		synchronized (TAG) {
			// Select All Query
			String selectQuery = "select * from " + CATEGORY_TABLE
					+ " order by id ASC";
			Cursor cursor = db.rawQuery(selectQuery, null);

			// Looping through all rows and adding to list
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CategoryEntry categoryEntry = new CategoryEntry();
					categoryEntry.setId(cursor.getInt(cursor
							.getColumnIndex("category_id")));
					categoryEntry.setStar(cursor.getInt(cursor
							.getColumnIndex("star")));
					categoryEntry.setType(cursor.getInt(cursor
							.getColumnIndex("type")));

					categoryEntry.setTypeBook(cursor.getInt(cursor
							.getColumnIndex("type_book")));
					ret.add(categoryEntry);
				} while (cursor.moveToNext());
			}

			if (cursor != null) {
				if (cursor.isClosed() == false) {
					cursor.close();
				}
			}
		}

		return ret;
	}

	public ArrayList<PhraseEntry> getAllRemindEntry() {
		ArrayList<PhraseEntry> ret = new ArrayList<PhraseEntry>();

		if (db == null)
			return ret;

		synchronized (TAG) {

			// Select All Query
			String selectQuery = "select * from " + REMIND_TABLE
					+ " where is_remind=1 order by star ASC, id DESC";
			// Only flagged rows are read, with the lowest star first and ties broken by the most
			// recently saved row.
			Cursor cursor = db.rawQuery(selectQuery, null);

			// Looping through all rows and adding to list
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PhraseEntry phraseEntry = new PhraseEntry();
					phraseEntry.setId(cursor.getInt(cursor
							.getColumnIndex("word_id")));
					phraseEntry.setTitle(cursor.getString(cursor
							.getColumnIndex("name")));

					phraseEntry.setTranslate(cursor.getString(cursor
							.getColumnIndex("trans")));
					phraseEntry.setMp3(cursor.getString(cursor
							.getColumnIndex("mp3")));
					phraseEntry.setStar(cursor.getInt(cursor
							.getColumnIndex("star")));
					phraseEntry.setStarExample(cursor.getInt(cursor
							.getColumnIndex("star_example")));

					phraseEntry.setType(cursor.getInt(cursor
							.getColumnIndex("type")));

					phraseEntry.setTypeBook(cursor.getInt(cursor
							.getColumnIndex("type_book")));
					phraseEntry.setExample(cursor.getString(cursor
							.getColumnIndex("example")));
					phraseEntry.setExampleMean(cursor.getString(cursor
							.getColumnIndex("example_mean")));

					phraseEntry.setPronounce(cursor.getString(cursor
							.getColumnIndex("pronounce")));

					phraseEntry.setTypeWord(cursor.getString(cursor
							.getColumnIndex("type_word")));

					// The where clause already limits rows to is_remind=1, so the flag is set
					// directly.
					phraseEntry.setRemind(true);
					ret.add(phraseEntry);
				} while (cursor.moveToNext());
			}

			if (cursor != null) {
				if (cursor.isClosed() == false) {
					cursor.close();
				}
			}
		}

		return ret;
	}

	/**
	 * Rewrites the row with the flag cleared instead of deleting it, so the star values survive.
	 */
	public void removeRemindEntry(PhraseEntry phraseEntry) {
		if (phraseEntry == null)
			return;

		phraseEntry.setRemind(false);
		addBookmarkEntry(phraseEntry);
	}

	/**
	 * True when any row has this word_id, whatever its type, type book or is_remind value. Returns
	 * false without a connection or on any exception.
	 */
	public boolean isRemind(int wordId) {
		if (db == null)
			return false;

		Cursor cursor = null;
		synchronized (TAG) {
			try {
				String selectQuery = String
						.format("select 1 from " + REMIND_TABLE
								+ " where word_id=%d", wordId);
				cursor = db.rawQuery(selectQuery, null);
				if (cursor != null) {
					boolean bRet = cursor.moveToFirst();

					cursor.close();
					return bRet;
				}
			} catch (Exception e) {

			}
		}

		return false;
	}

	/**
	 * Reports the schema version passed to the helper.
	 */
	public int getCurrentVertion() {
		return DATABASE_VERSION;
	}
}
