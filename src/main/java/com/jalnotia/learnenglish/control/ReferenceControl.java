/*
 * Keeps the chosen class level and, for each class, the chosen book type in the private
 * preferences file MY_REF. The book type key is built from the class, so getTypeBook(context) and
 * setTypeBook use whatever class getCls returns at that moment. When changing both values, call
 * setCls first. Every write goes through putIntValue, which commits synchronously.
 */
package com.jalnotia.learnenglish.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnotia.learnenglish.common.Def;

public class ReferenceControl {
    private static final String MY_REF = "MY_REF";
    private static final String CLASS_LEVEL = "CLASS_LEVEL";
    private static final String TYPE_BOOK_OF_CLASS = "TYPE_BOOK_OF_CLASS_";

    public static void putIntValue(Context context, String keyValue, int val) {
        SharedPreferences prefs = context.getSharedPreferences(MY_REF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyValue, val);
        editor.commit();
    }

    public static int getCls(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_REF,
                Context.MODE_PRIVATE);
        // A class that was never stored reads as Def.CLASS_6.
        int cls = prefs.getInt(CLASS_LEVEL, Def.CLASS_6);

        // Values of 14 and above fall back to the default class
        if (cls >= 14) {
            cls = Def.CLASS_6;
        }
        return cls;
    }

    public static void setCls(Context context, int cls) {
        putIntValue(context, CLASS_LEVEL, cls);
    }

    /**
     * Keys are "TYPE_BOOK_OF_CLASS_" + cls, e.g. "TYPE_BOOK_OF_CLASS_6". With nothing stored this
     * returns the class default, as the overload below does.
     */
    public static int getTypeBook(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        int cls = getCls(context);
        return prefs.getInt(TYPE_BOOK_OF_CLASS + cls, getDefaultTypeBook(cls));
    }

    /**
     * Uses the class exactly as given, without the clamp that getCls applies to 14 and above.
     */
    public static int getTypeBook(Context context, int cls) {
        SharedPreferences prefs = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        return prefs.getInt(TYPE_BOOK_OF_CLASS + cls, getDefaultTypeBook(cls));
    }

    /**
     * Stores the value under the current class's key, so a later setCls switches to a different
     * stored book type.
     */
    public static void setTypeBook(Context context, int typeBook) {
        int cls = getCls(context);
        putIntValue(context, TYPE_BOOK_OF_CLASS + cls, typeBook);
    }

    /**
     * Book type used when none is stored: CLASS_3 and CLASS_4 get TYPE_BOOK_GLOBAL_SUCCESS,
     * CLASS_5 gets TYPE_BOOK_NEW_LESSON, and any other class, including CLASS_6, gets
     * TYPE_BOOK_OLD_LESSON.
     */
    private static int getDefaultTypeBook(int cls) {
        int type = Def.TYPE_BOOK_OLD_LESSON;
        switch (cls) {
            case Def.CLASS_3:
                type = Def.TYPE_BOOK_GLOBAL_SUCCESS;
                break;
            case Def.CLASS_4:
                type = Def.TYPE_BOOK_GLOBAL_SUCCESS;
                break;
            case Def.CLASS_5:
                type = Def.TYPE_BOOK_NEW_LESSON;
                break;
        }
        return type;
    }
}
