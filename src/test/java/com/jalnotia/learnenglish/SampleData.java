package com.jalnotia.learnenglish;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.Util;

import mivavo.lib.common.UtilStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the sample SQLite files from the text tables in src/test/resources/sample: a lesson
 * database (lesson_tbl and word_tbl, with the word and mp3 columns written by the app's own
 * Util.encryption_ keyed by the row id, as LearnEnglishDB decrypts them) and the app list read by
 * BaseActionBarActivity.getAppList.
 */
public class SampleData {

    /** Rows of a tab-separated sample table, the header row first. */
    public static List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                SampleData.class.getResourceAsStream("/sample/" + name), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty())
                    rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static void fill(SQLiteDatabase db, String tableName, String sampleName, boolean encrypt) throws IOException {
        List<String[]> rows = table(sampleName);
        String[] header = rows.get(0);
        StringBuilder create = new StringBuilder("CREATE TABLE " + tableName + " (");
        for (int i = 0; i < header.length; i++)
            create.append(i == 0 ? "" : ", ").append(header[i]).append(i == 0 ? " INTEGER" : " TEXT");
        db.execSQL(create.append(")").toString());
        for (String[] row : rows.subList(1, rows.size())) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < header.length; i++) {
                boolean secret = encrypt && (header[i].equals("word") || header[i].equals("mp3"));
                values.put(header[i], secret ? Util.encryption_(row[i], Integer.parseInt(row[0])) : row[i]);
            }
            db.insert(tableName, null, values);
        }
    }

    /** Writes the sample lesson database to file. */
    public static File lessonDb(File file) throws IOException {
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        fill(db, "lesson_tbl", "lessons.tsv", false);
        fill(db, "word_tbl", "words.tsv", true);
        db.close();
        return file;
    }

    /** Writes the sample app list to file. */
    public static File appListDb(File file) throws IOException {
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        fill(db, "app_tbl", "apps.tsv", false);
        db.close();
        return file;
    }

    /** The sample lesson database as the server's bytes. */
    public static byte[] lessonDbBytes(Context context) throws IOException {
        return Files.readAllBytes(lessonDb(new File(context.getCacheDir(), "sample_lesson.db")).toPath());
    }

    /** The sample app list as the server's bytes. */
    public static byte[] appListBytes(Context context) throws IOException {
        return Files.readAllBytes(appListDb(new File(context.getCacheDir(), "sample_apps.db")).toPath());
    }

    /** Puts the sample lesson database where the app keeps the current class and book's file. */
    public static File cacheLessonDb(Context context) throws IOException {
        File data = UtilStorage.getStorageDirByMinFreeSpace(context, "jalnotia.englishvocabulary" + File.separator + "data", 0, true);
        return lessonDb(new File(data, Def.getSdcardClassDbName(context)));
    }
}
