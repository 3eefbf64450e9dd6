/*
 * Reads lessons and words from a prebuilt SQLite file whose path is fixed when the object is
 * built. Each public method opens the file and runs one query while holding a lock object from
 * Def. It maps the rows into CategoryEntry or PhraseEntry, then closes the cursor and the
 * database, so no connection outlives a call. A missing file, failed open or failed query yields
 * an empty list or a blank entry instead of an exception. Entries are stamped with the caller's
 * class and the type book that ReferenceControl derives from it.
 */
package com.jalnotia.learnenglish.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.control.ReferenceControl;
import com.jalnotia.learnenglish.entry.CategoryEntry;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.common.UtilLanguage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class LearnEnglishDB
{
	/**
	 * If this is null or names no existing file, every query returns an empty result.
	 */
	protected String filePath;
	protected Context context;

	public LearnEnglishDB(Context context)
	{
		this.filePath = Util.getDatabasePath(context);

		this.context = context;
	}

	/**
	 * The class picks which database file the path points to.
	 */
	public LearnEnglishDB(Context context, int cls)
	{
		this.filePath = Util.getDatabasePath(context, cls);

		this.context = context;
	}

	/**
	 * Returns null when the path is null, the file is absent, or the open throws.
	 * NO_LOCALIZED_COLLATORS opens read-write without creating the file.
	 */
	private SQLiteDatabase getWritableDatabase()
	{
		if (this.filePath == null) {
			return null;
		}
		File file = new File(this.filePath);
		try
		{
			if (!file.exists()) {
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}

		synchronized (Def.getSdcardClassDbName(this.context))
		{
			SQLiteDatabase database = null;
			try
			{
				database = SQLiteDatabase.openDatabase(this.filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			catch (Exception e) {}
			return database;
		}
	}

	/**
	 * The file is fixed at construction. cls only selects which Def lock object guards
	 * the open.
	 */
	private SQLiteDatabase getWritableDatabase(int cls)
	{
		if (this.filePath == null) {
			return null;
		}
		File file = new File(this.filePath);
		try
		{
			if (!file.exists()) {
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}

		synchronized (Def.getSdcardClassDbName(this.context, cls))
		{
			SQLiteDatabase database = null;
			try
			{
				database = SQLiteDatabase.openDatabase(this.filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			catch (Exception e) {}
			return database;
		}
	}

	/**
	 * cls is not used in the query. It is only stamped onto each entry together with the type
	 * book derived from it.
	 */
	public ArrayList<CategoryEntry> getListCategory(int cls)
	{
		ArrayList<CategoryEntry> result = new ArrayList<CategoryEntry>();
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return result;
		}
		// The pattern has no placeholders, so format leaves it unchanged. Lessons come back in
		// lesson-number order.
		String sql = String.format(Locale.ENGLISH, "SELECT * FROM " + "lesson_tbl order by lesson asc", new Object[0]);
		synchronized (Def.getSdcardClassDbName(this.context))
		{
			Cursor cursor = null;
			try
			{
				cursor = db.rawQuery(sql, null);
			}
			catch (Exception e) {}
			if (cursor != null) {
				// moveToNext starts before the first row, so each row is visited once and an empty
				// table gives an empty list.
				while (cursor.moveToNext())
				{
					CategoryEntry en = new CategoryEntry();

					en.setId(cursor.getInt(cursor.getColumnIndex("lesson")));

					en.setTitle(cursor.getString(cursor.getColumnIndex("name")));
					en.setType(cls);

					en.setTypeBook(ReferenceControl.getTypeBook(this.context, cls));

					// The translate field holds a formatted word count, not a translation. For
					// example, a total_word of 20 is inserted into the total_word resource string.
					en.setTranslate(String.format(this.context.getString(R.string.total_word), new Object[] { Integer.valueOf(cursor.getInt(cursor.getColumnIndex("total_word"))) }));

					en.setThumbnai(cursor.getString(cursor.getColumnIndex("img")));

					result.add(en);
				}
			}
			if (cursor != null) {
				try
				{
					cursor.close();
				}
				catch (Exception e) {}
			}
			// The database is closed inside the lock right after the cursor, so each call works on
			// its own connection.
			try
			{
				db.close();
			}
			catch (Exception e) {}
		}
		return result;
	}

	public ArrayList<PhraseEntry> getListWord(int cateId, int cls)
	{
		ArrayList<PhraseEntry> result = new ArrayList<PhraseEntry>();
		SQLiteDatabase db = getWritableDatabase();
		// Names the column holding the translation for the device language. If reading that column
		// throws, the error is caught and the entry keeps its default translation.
		String langKey = UtilLanguage.getLanguageCode(this.context);
		if (db == null) {
			return result;
		}
		// Opens through the variant without a class. cls only sets the type and type book on
		// each entry.
		String sql = String.format(Locale.ENGLISH, "SELECT * FROM " + "word_tbl WHERE lesson = %d order by _id asc", new Object[] { Integer.valueOf(cateId) });

		synchronized (Def.getSdcardClassDbName(this.context))
		{
			Cursor cursor = null;
			try
			{
				cursor = db.rawQuery(sql, null);
			}
			catch (Exception e) {}
			if (cursor != null) {
				while (cursor.moveToNext())
				{
					PhraseEntry en = new PhraseEntry();

					en.setId(cursor.getInt(cursor.getColumnIndex("_id")));

					// Util.decryption is keyed by the row id, so setId must run before the title
					// and mp3 are decoded.
					en.setTitle(Util.decryption(cursor.getString(cursor.getColumnIndex("word")), en.getId()));
					try
					{
						en.setTranslate(cursor.getString(cursor.getColumnIndex(langKey)));
					}
					catch (Exception e) {}
					en.setType(cls);

					en.setTypeBook(ReferenceControl.getTypeBook(this.context, cls));

					en.setMp3(Util.decryption(cursor.getString(cursor.getColumnIndex("mp3")), en.getId()));

					// The HTML-stripped example is kept only when the current type book is
					// TYPE_BOOK_OLD_LESSON. Otherwise the next line replaces it with the raw
					// column text.
					en.setExample(Html.fromHtml(cursor.getString(cursor.getColumnIndex("example_en"))).toString());
					if (ReferenceControl.getTypeBook(this.context) != Def.TYPE_BOOK_OLD_LESSON) {
						en.setExample(cursor.getString(cursor.getColumnIndex("example_en")));
					}
					en.setPronounce(cursor.getString(cursor.getColumnIndex("pro")));

					en.setTypeWord(cursor.getString(cursor.getColumnIndex("type")));
					// The example meaning is filled only for Vietnamese. In every other language
					// it stays unset.
					if (UtilLanguage.isVietnamese(this.context)) {
						en.setExampleMean(cursor.getString(cursor.getColumnIndex("example_vi")));
					}
					result.add(en);
				}
			}
			if (cursor != null) {
				try
				{
					cursor.close();
				}
				catch (Exception e) {}
			}
			try
			{
				db.close();
			}
			catch (Exception e) {}
		}
		return result;
	}

	public PhraseEntry getWord(int wordId, int cls)
	{
		// A fresh entry is returned even on failure, so callers get a blank PhraseEntry rather
		// than null.
		PhraseEntry en = new PhraseEntry();
		SQLiteDatabase db = getWritableDatabase(cls);
		String langKey = UtilLanguage.getLanguageCode(this.context);
		if (db == null) {
			return en;
		}
		String sql = String.format(Locale.ENGLISH, "SELECT * FROM " + "word_tbl WHERE _id = %d", new Object[] { Integer.valueOf(wordId) });

		// The open took the cls lock, but this query holds the selected class's lock.
		synchronized (Def.getSdcardClassDbName(this.context))
		{
			Cursor cursor = null;
			try
			{
				cursor = db.rawQuery(sql, null);
			}
			catch (Exception e) {}
			if (cursor != null) {
				// If no row has this id, the entry keeps its defaults.
				while (cursor.moveToNext())
				{
					en.setId(cursor.getInt(cursor.getColumnIndex("_id")));

					en.setTitle(Util.decryption(cursor.getString(cursor.getColumnIndex("word")), en.getId()));
					try
					{
						en.setTranslate(cursor.getString(cursor.getColumnIndex(langKey)));
					}
					catch (Exception e) {}
					en.setType(cls);

					en.setTypeBook(ReferenceControl.getTypeBook(this.context, cls));

					en.setMp3(Util.decryption(cursor.getString(cursor.getColumnIndex("mp3")), en.getId()));

					// Unlike getListWord, this always stores the HTML-stripped example, whatever
					// the type book.
					en.setExample(Html.fromHtml(cursor.getString(cursor.getColumnIndex("example_en"))).toString());

					en.setPronounce(cursor.getString(cursor.getColumnIndex("pro")));

					en.setTypeWord(cursor.getString(cursor.getColumnIndex("type")));
					if (UtilLanguage.isVietnamese(this.context)) {
						en.setExampleMean(cursor.getString(cursor.getColumnIndex("example_vi")));
					}
				}
			}
			if (cursor != null) {
				try
				{
					cursor.close();
				}
				catch (Exception e) {}
			}
			try
			{
				db.close();
			}
			catch (Exception e) {}
		}
		return en;
	}

	public ArrayList<PhraseEntry> getAllWordOfCls(int cls)
	{
		ArrayList<PhraseEntry> result = new ArrayList<PhraseEntry>();
		SQLiteDatabase db = getWritableDatabase(cls);
		String langKey = UtilLanguage.getLanguageCode(this.context);
		if (db == null) {
			return result;
		}
		String sql = String.format(Locale.ENGLISH, "SELECT * FROM " + "word_tbl order by _id asc", new Object[0]);
		// Both the open and this query use the class-specific lock.
		synchronized (Def.getSdcardClassDbName(this.context, cls))
		{
			Cursor cursor = null;
			try
			{
				cursor = db.rawQuery(sql, null);
			}
			catch (Exception e) {}
			if (cursor != null) {
				while (cursor.moveToNext())
				{
					PhraseEntry en = new PhraseEntry();

					en.setId(cursor.getInt(cursor.getColumnIndex("_id")));

					// Only id, title, type, type book and translation are filled. Mp3, example and
					// pronunciation stay unset.
					en.setTitle(Util.decryption(cursor.getString(cursor.getColumnIndex("word")), en.getId()));

					en.setType(cls);

					en.setTypeBook(ReferenceControl.getTypeBook(this.context, cls));
					try
					{
						en.setTranslate(cursor.getString(cursor.getColumnIndex(langKey)));
					}
					catch (Exception e) {}
					result.add(en);
				}
			}
			if (cursor != null) {
				try
				{
					cursor.close();
				}
				catch (Exception e) {}
			}
			try
			{
				db.close();
			}
			catch (Exception e) {}
		}
		return result;
	}
}
