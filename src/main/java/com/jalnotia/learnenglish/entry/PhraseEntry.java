/*
 * Serializable holder of one word's text fields, lesson type, book type, star counts and remind
 * flag, with a getter and setter for each. There is no logic; the defaults decide what a newly
 * built entry holds.
 */
package com.jalnotia.learnenglish.entry;

import com.jalnotia.learnenglish.common.Def;

import java.io.Serializable;

/**
 * One word of a lesson with its bookmark state. Text fields start as empty strings, as in
 * CategoryEntry, so callers can compare them without null checks.
 */
public class PhraseEntry implements Serializable {

    /**
     * A fixed stream ID keeps objects serialized earlier, such as Intent extras, readable after
     * fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 until setId is called, which tells an entry built without an id.
     */
    int id = -1;
    String title = "";
    String translate = "";
    String mp3 = "";
    String example = "";
    String exampleMean = "";
    String pronounce = "";
    String typeWord = "";
    /**
     * The class 3 to 12, or 13 for a dictionary word.
     */
    int type = Def.CLASS_6;
    /**
     * The book type an entry has when setTypeBook is never called.
     */
    int typeBook = Def.TYPE_BOOK_OLD_LESSON;
    /**
     * Both star counts and remind start at zero or false and change only through their setters.
     */
    int star = 0;
    int starExample = 0;
    boolean remind = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getExampleMean() {
        return exampleMean;
    }

    public void setExampleMean(String exampleMean) {
        this.exampleMean = exampleMean;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getTypeWord() {
        return typeWord;
    }

    public void setTypeWord(String typeWord) {
        this.typeWord = typeWord;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeBook() {
        return typeBook;
    }

    public void setTypeBook(int typeBook) {
        this.typeBook = typeBook;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getStarExample() {
        return starExample;
    }

    public void setStarExample(int starExample) {
        this.starExample = starExample;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }
}
