/*
 * Holds the table names and the SQL that creates and drops both bookmark tables. BookMarkDB
 * implements this interface to use them unqualified.
 */
package com.jalnotia.learnenglish.database;

public interface DefDataName {
	// tables
	String REMIND_TABLE = "remind_tbl_v4";
	String CATEGORY_TABLE = "category_tbl_v0";

	// create table
	String STR_CREATE_REMIND_TABLE = "CREATE TABLE IF NOT EXISTS " + REMIND_TABLE + "("
			+ "id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, " + "word_id INTEGER, " + "is_remind INTEGER, "
			+ "name TEXT, " + "trans TEXT, " + "mp3 TEXT, " + "example TEXT, " + "example_mean TEXT, "
			+ "pronounce TEXT, " + "type_word TEXT, " + "star INTEGER, " + "star_example INTEGER, "
			+ "type_book INTEGER, " + "type INTEGER" + ");";

	/**
	 * BookMarkDB writes only category_id, star, type and type_book, so name, trans and percent
	 * stay null.
	 */
	String STR_CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + CATEGORY_TABLE + "("
			+ "id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, " + "category_id INTEGER, " + "name TEXT, "
			+ "trans TEXT, " + "star INTEGER, " + "percent INTEGER, " + "type_book INTEGER, " + "type INTEGER" + ");";

	// drop table
	String STR_DROP_REMIND_TABLE = "DROP TABLE IF EXISTS " + REMIND_TABLE;

	String STR_DROP_CATEGORY_TABLE = "DROP TABLE IF EXISTS " + CATEGORY_TABLE;

}
