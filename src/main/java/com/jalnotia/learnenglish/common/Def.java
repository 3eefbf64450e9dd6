/*
 * Holds the app's shared fixed values: language codes, storage folder names, remote addresses for
 * audio, images and per-class lesson databases, numeric codes for classes, book types, results and
 * fragments, and intent extra keys. Three helpers build local database file names from a class and
 * book type. getUrlDatabase picks the download address of the lesson database for the class and
 * book type read through ReferenceControl. The per-class address constants and the book-type codes
 * must stay in step with that method's switch, because an address constant is returned only where
 * a branch tests for it. Every field is a static constant, so the helpers hold no state and read
 * the current settings from the Context on each call.
 */
package com.jalnotia.learnenglish.common;

import android.content.Context;

import com.jalnotia.learnenglish.control.ReferenceControl;

import java.util.Locale;

public class Def {

    /**
     * This bare language code is also the first path segment of the two audio dictionary folders
     * below, so changing it moves both of them, for example "en/uk" would follow the new code.
     */
    public static final String LANG_CODE_LEARNING = "en";
    /**
     * Unlike LANG_CODE_LEARNING, this code carries a region part as well as the language.
     */
    public static final String LANG_CODE_SPEECH = "en-US";
    /**
     * These are single relative folder names with no separators, unlike the dictionary audio
     * folders below.
     */
    public static final String SDCARD_FOLDER = "jalnotia.englishvocabulary";
    public static final String SDCARD_DATA_FOLDER = "data";
    public static final String SDCARD_MP3_FOLDER = "mp3";

    public static final String SDCARD_DICTIONARY_FOLDER = "awabedictionary";
    /**
     * Built as LANG_CODE_LEARNING + "/uk", giving "en/uk". This is a two-level relative path that
     * uses a forward slash, and the US folder on the next lines follows the same pattern.
     */
    public static final String SDCARD_AUDIO_DICTIONARY_UK_FOLDER=LANG_CODE_LEARNING+"/uk";
    public static final String SDCARD_AUDIO_DICTIONARY_US_FOLDER=LANG_CODE_LEARNING+"/us";

    /**
     * Both audio addresses end with a slash, so a file name such as a word followed by TYPE_MP3
     * can be appended without adding a separator.
     */
    public static final String URL_AUDIO_DICTIONARY_US="http://203.0.113.10/data/app/dictionary/en/us/";
    public static final String URL_AUDIO_DICTIONARY_UK="http://203.0.113.10/data/app/dictionary/en/uk/";
    public static final String URL_IMAGE = "http://203.0.113.10/generalgkfgkhjfkfkjgkfjgkgjkeiei/imagetopic/";


    //class 3=====================================================
    public static final int CLASS_3=3;
    /**
     * Each URL_CLASS_n_* constant is read only inside getUrlDatabase, in the case for class n. An
     * address added here is never used until a branch there tests for the matching TYPE_BOOK_*
     * code.
     */
    public static final String URL_CLASS_3_GLOBAL_SUCCESS="https://www.dropbox.com/scl/fi/gestrwmfihh58ohtkebc5/class3_global_success.db?rlkey=wbeos3mehsgyxqmj7ibzh0stq&dl=1";
    public static final String URL_CLASS_3_FAMILY_FRIENDS="https://www.dropbox.com/scl/fi/gr14uffksrq8nxiaw4meb/class3_family.db?rlkey=e9tih6yhq33edku67t3yap9oh&dl=1";

    //class 4=====================================================
    public static final int CLASS_4=4;
    public static final String URL_CLASS_4_GLOBAL_SUCCESS = "https://www.dropbox.com/scl/fi/16g5n41zyjio6k5ppzbxr/class4_global_success.db?rlkey=7wqewew8099vslev8iif4ward&dl=1";

    //class 5=====================================================
    public static final int CLASS_5=5;
    public static final String URL_CLASS_5_NEW_LESSON = "https://www.dropbox.com/scl/fi/z0kotyebqujm7yeawl7nm/class5_new.db?rlkey=oacdnatxe7eoekawp69uw5mz3&dl=1";


    //class 6=====================================================
    public static final int CLASS_6=6;
    public static final String URL_CLASS_6_GLOBAL_SUCCESS = "https://www.dropbox.com/scl/fi/nzu1f11o9m50gtvnvptac/class6_global_success.db?rlkey=5na7dflnpaep6b23jtwx88ny5&dl=1";
    public static final String URL_CLASS_6_ILEARN_SMART = "https://www.dropbox.com/scl/fi/rbc2o2whbv3wpp53r72db/class6_ilearn.db?rlkey=80pq6an4p1errpj82rygleqd9&dl=1";
    public static final String URL_CLASS_6_ENGLISH_DISCOVERY = "https://www.dropbox.com/scl/fi/umdx0j3kcqxb3sin2t1g2/class6_english_discovery.db?rlkey=oq4uukglnpe6cwyrrlv6hzwen&dl=1";
    public static final String URL_CLASS_6_OLD_LESSON = "https://www.dropbox.com/scl/fi/45lnnv1b41bkockykmrfm/class6_old.db?rlkey=7s40w5fj2886619ntvxf0e3q5&dl=1";
    public static final String URL_CLASS_6_FRIENDS_PLUS = "https://www.dropbox.com/scl/fi/b0m27nfab2oz721a5utka/class6_friends_plus.db?rlkey=jlwln9n6cy28f5kzckz9hl1da&dl=1";
    public static final String URL_CLASS_6_RIGHT_ON = "https://www.dropbox.com/scl/fi/bix02dbqu1myiv7infux5/class6_right_on.db?rlkey=l2ximif32l78ii41rz21ilyov&dl=1";

    //class 7=====================================================
    public static final int CLASS_7=7;
    public static final String URL_CLASS_7_GLOBAL_SUCCESS = "https://www.dropbox.com/scl/fi/6nkcew1bgkr8tjudrl6lv/class7_global_success.db?rlkey=x1hl3423uj6rd2rjgfbaxsecd&dl=1";
    public static final String URL_CLASS_7_ILEARN_SMART = "https://www.dropbox.com/scl/fi/2l2aviwl6qww9473qvj95/class7_ilearn.db?rlkey=6rgjklpzaz1gpjsr40tc2skc2&dl=1";
    public static final String URL_CLASS_7_ENGLISH_DISCOVERY = "https://www.dropbox.com/scl/fi/mjqx1qz22v9az1nlt1o12/class7_english_discovery.db?rlkey=pvckoio7dbj1rebfsto1slepl&dl=1";
    public static final String URL_CLASS_7_OLD_LESSON = "https://www.dropbox.com/scl/fi/iw76uihfew5q3soxw1a1r/class7_old.db?rlkey=hy29x1e29lxhptdjybkfmgj5s&dl=1";
    public static final String URL_CLASS_7_FRIENDS_PLUS = "https://www.dropbox.com/scl/fi/627xakav1bl537g6klvce/class7_friends_plus.db?rlkey=cmta8liawu4tslnjmgqq74nrs&dl=1";
    public static final String URL_CLASS_7_RIGHT_ON = "https://www.dropbox.com/scl/fi/9nuhqa72x917j0il678yz/class7_right_on.db?rlkey=c73i3twokbvn4s6sz0tba66ez&dl=1";
    //class 8=====================================================
    public static final int CLASS_8=8;
    public static final String URL_CLASS_8_GLOBAL_SUCCESS = "https://www.dropbox.com/scl/fi/uppz9ztybhf5sazoj93s1/class8_global_success.db?rlkey=kmvn6ukufp1m721f67x46giv2&dl=1";
    public static final String URL_CLASS_8_ILEARN_SMART = "https://www.dropbox.com/scl/fi/gw7u9ijg48quuisqeno62/class8_ilearn.db?rlkey=4akm7z9wigmshaaanotj7u6wt&dl=1";
    public static final String URL_CLASS_8_ENGLISH_DISCOVERY = "https://www.dropbox.com/scl/fi/y4dt57w11p1strsjooknj/class8_english_discovery.db?rlkey=x774kd37b4b7f4tqt7gtnwo74&dl=1";
    public static final String URL_CLASS_8_OLD_LESSON = "https://www.dropbox.com/scl/fi/kuf7jmmwv6yw31oeabrb8/class8_old.db?rlkey=pxp40t0ylyqxqsdhg1jlo5k9l&dl=1";
    public static final String URL_CLASS_8_FRIENDS_PLUS = "https://www.dropbox.com/scl/fi/24p03zcngq1568rmxsrr0/class8_friends_plus.db?rlkey=ks5accnytkoh7pijpjtiw6eoh&dl=1";
    public static final String URL_CLASS_8_RIGHT_ON = "https://www.dropbox.com/scl/fi/0p48y07tf5xktdh3vipw8/class8_right_on.db?rlkey=p4bv6tsng6x6ezcbtxgds8ulu&dl=1";

    //class 9=====================================================
    public static final int CLASS_9=9;
    public static final String URL_CLASS_9_NEW_LESSON = "https://www.dropbox.com/scl/fi/gj3qfvqidg3rhsymv04m7/class9_new.db?rlkey=38d0a3rkfd31sixbvgqfj7tbi&dl=1";
    public static final String URL_CLASS_9_OLD_LESSON = "https://www.dropbox.com/scl/fi/ela0qrobd0klnkm7fsi5i/class9_old.db?rlkey=tityeg7lsg692k21q23qgn99x&dl=1";

    //class 10=====================================================
    public static final int CLASS_10=10;
    public static final String URL_CLASS_10_GLOBAL_SUCCESS = "https://www.dropbox.com/scl/fi/ml4d2szi3h3qw2r3en524/class10_global_success.db?rlkey=tjwv3o5g6wt0uheiig5ils7ov&dl=1";
    public static final String URL_CLASS_10_FRIEND_GLOBAL = "https://www.dropbox.com/scl/fi/ikqov03madqzjsked9xh8/class10_friends_global.db?rlkey=gasu4ef7sdtxfnv4eieekjcy1&dl=1";
    public static final String URL_CLASS_10_ILEARN_SMART = "https://www.dropbox.com/scl/fi/rkwii62fr2pzrqxsmnu5x/class10_ilearn.db?rlkey=4fxzb8txppbhiwhhxa3eipecx&dl=1";
    public static final String URL_CLASS_10_BRIGHT = "https://www.dropbox.com/scl/fi/5lhq6jeqismpo08zv8ir0/class10_bright.db?rlkey=scnigiysvbg7gcunel0eeomuy&dl=1";
    public static final String URL_CLASS_10_ENGLISH_DISCOVERY = "https://www.dropbox.com/scl/fi/qyvxyhjmi2rn3crioj6e6/class10_english_discovery.db?rlkey=cobqy45ho05fsj51vljmsjvh3&dl=1";
    public static final String URL_CLASS_10_OLD_LESSON = "https://www.dropbox.com/scl/fi/0f00m4s3a9xhrtvsgbdsl/class10_old.db?rlkey=0sqp8qeleejvrq6u5n6v2vgav&dl=1";

    //class 11=====================================================
    public static final int CLASS_11=11;
    public static final String URL_CLASS_11_GLOBAL_SUCCESS = "https://www.dropbox.com/scl/fi/b6wx1zhmkjqj2v4ovobwd/class11_global_success.db?rlkey=edwgp0yov0velycfu9jh37rn2&dl=1";
    public static final String URL_CLASS_11_FRIENDS_GLOBAL = "https://www.dropbox.com/scl/fi/jbbn7hqec0580izrs3fft/class11_friends_global.db?rlkey=l7xm0o91gszrz7yoldk4rkqzr&dl=1";
    public static final String URL_CLASS_11_ILEARN_SMART = "https://www.dropbox.com/scl/fi/07s3lt9ql8wdhlaafffxn/class11_ilearn_smart_world.db?rlkey=x8pdheeu6t9cbtfgm6traf487&dl=1";
    public static final String URL_CLASS_11_BRIGHT = "https://www.dropbox.com/scl/fi/qokkbqtfcfahqonohpyfm/class11_bright.db?rlkey=h5bekmxwaia4v942qa0vv3mmb&dl=1";
    public static final String URL_CLASS_11_ENGLISH_DISCOVERY = "https://www.dropbox.com/scl/fi/6tp2rs6rzierhofidf58z/class11_english_discovery.db?rlkey=st283nkvfqfjh9uzevdnsr064&dl=1";
    public static final String URL_CLASS_11_OLD_LESSON = "https://www.dropbox.com/scl/fi/3m3d336t9mnv6kljv1uhr/class11_old.db?rlkey=t6x7er06jlxb72znr6owq0eaz&dl=1";

    //class 12=====================================================
    public static final int CLASS_12=12;
    public static final String URL_CLASS_12_NEW_LESSON = "https://www.dropbox.com/scl/fi/hdvhgn2k3mq4akm99dm59/class12_new.db?rlkey=6pvpwmv9lztmf70x2e8poxccb&dl=1";
    public static final String URL_CLASS_12_OLD_LESSON = "https://www.dropbox.com/scl/fi/30frfoxz02dlhhorxbny1/class12_old.db?rlkey=bvbd1pvrf14gso95rfj6iz8lq&dl=1";

    /**
     * This code is 13, one past CLASS_12, so it cannot collide with a class number. getUrlDatabase
     * returns an empty string for it.
     */
    public static final int CLASS_DIC=13;

    /**
     * The book-type codes run from 1 to 10 and are all distinct. The number fills the second %s of
     * SDCARD_CLASS_DB_NEW, so renumbering a type renames its local file. For example, class 10
     * with TYPE_BOOK_BRIGHT (4) maps to "class10_typebook4.db".
     */
    public static final int TYPE_BOOK_GLOBAL_SUCCESS = 1;
    public static final int TYPE_BOOK_FRIENDS_GLOBAL = 2;//for class 10 and 11
    public static final int TYPE_BOOK_ILEARN_SMART = 3;
    public static final int TYPE_BOOK_BRIGHT = 4;//for class 10 and 11
    public static final int TYPE_BOOK_ENGLISH_DISCOVERY = 5;
    public static final int TYPE_BOOK_NEW_LESSON = 6;
    public static final int TYPE_BOOK_OLD_LESSON = 7;
    public static final int TYPE_BOOK_FAMILY_AND_FRIENDS = 8;//for class 3
    public static final int TYPE_BOOK_FRIENDS_PLUS = 9;
    public static final int TYPE_BOOK_RIGHT_ON = 10;

    /**
     * The fragment-change codes 13 and 14 sit outside the book-type range of 1 to 10.
     */
    public static final int TYPE_CHANGE_FRAGMENT_FAV = 13;
    public static final int TYPE_CHANGE_FRAGMENT_SETTING = 14;


    public static final long DUR = 300;
    /**
     * Result codes are compared by value, so each must stay distinct. Success is 200, and the
     * other outcomes are 1, 2, 4, 5 and 300, with no 3.
     */
    public static final int RST_CODE_OK = 200;
    public static final int RST_CODE_FAIL = 1;
    public static final int RST_CODE_FAIL_SDCARD = 300;
    public static final int RST_CODE_CANCEL = 2;
    public static final int RST_CODE_CONNECTION_FAIL = 4;
    public static final int RST_CODE_FILE_DOWNLOAD_FAIL = 5;

    /**
     * TYPE_WORD and TYPE_EXAMPLE are int codes, while TYPE_MP3 is a file suffix string that
     * includes its leading dot.
     */
    public static final int TYPE_WORD = 1;
    public static final int TYPE_EXAMPLE = 2;
    public static final String TYPE_MP3 = ".mp3";
    public static final int NUM_DAY_ALARM_LEARN_DAILY = 1;
    /**
     * Each extra key equals its own constant name, so two keys can only clash if two constants
     * share a name.
     */
    public static final String EXTRA_FROM_TRANSLATE = "EXTRA_FROM_TRANSLATE";
    public static final String EXTRA_TO_TRANSLATE = "EXTRA_TO_TRANSLATE";
    public static final String EXTRA_WORD_TRANSLATE = "EXTRA_WORD_TRANSLATE";
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 140;
    /**
     * This older naming pattern has one placeholder, the class only. For class 7 the result is
     * "class7_v3.db".
     */
    public static final String SDCARD_CLASS_DB_OLD ="class%s_v3.db";
    /**
     * This pattern has two placeholders, class first and book type second. For class 6 with book
     * type 3 the result is "class6_typebook3.db".
     */
    public static final String SDCARD_CLASS_DB_NEW = "class%s_typebook%s.db";
    /**
     * This name carries no extension.
     */
    public static final String AUDIO_ZIP_FILENAME = "audio";

    /**
     * Both the class and its book type come from ReferenceControl through the Context. The name
     * therefore follows whatever class is currently selected, for example "class8_typebook9.db"
     * for class 8 with TYPE_BOOK_FRIENDS_PLUS.
     */
    public static String getSdcardClassDbName(Context context){
        return String.format(Locale.ENGLISH,SDCARD_CLASS_DB_NEW,ReferenceControl.getCls(context),ReferenceControl.getTypeBook(context));
    }

    /**
     * The caller supplies the class, and the book type is looked up for that class through
     * getTypeBook(context, cls). This lets a caller name the file of a class other than the
     * current one.
     */
    public static String getSdcardClassDbName(Context context,int cls){
        return String.format(Locale.ENGLISH,SDCARD_CLASS_DB_NEW,cls,ReferenceControl.getTypeBook(context,cls));
    }

    /**
     * No Context is needed here because the old file name depends only on the class number.
     */
    public static String getSdcardClassDbNameOld(int cls){
        return String.format(Locale.ENGLISH,SDCARD_CLASS_DB_OLD,cls);
    }

    // From class 6 on, a book type that the class does not offer gives no address.
    public static String getUrlDatabase(Context context){
        // The class and book type are read once before the switch, so every branch tests the same
        // pair even if the stored settings change during the call.
        int cls=ReferenceControl.getCls(context);
        int typeBook = ReferenceControl.getTypeBook(context);



        // From class 6 on, each case returns only when the book type matches one of its own
        // tests. For example, class 9 with TYPE_BOOK_GLOBAL_SUCCESS (1) matches nothing in its own
        // case and gets "".
        switch (cls){
            // Class 3 tests two explicit book types: TYPE_BOOK_GLOBAL_SUCCESS (1) and
            // TYPE_BOOK_FAMILY_AND_FRIENDS (8).
            case CLASS_3:
                if (typeBook == TYPE_BOOK_GLOBAL_SUCCESS) {
                    return URL_CLASS_3_GLOBAL_SUCCESS;
                } else if (typeBook == TYPE_BOOK_FAMILY_AND_FRIENDS) {
                    return URL_CLASS_3_FAMILY_FRIENDS;
                } else {
                    return URL_CLASS_4_GLOBAL_SUCCESS;
                }
            // Classes 4 and 5 never look at typeBook. Class 4 paired with any book code, even 10,
            // gets the same address.
            case CLASS_4:
                return URL_CLASS_4_GLOBAL_SUCCESS;

            case CLASS_5:
                return URL_CLASS_5_NEW_LESSON;

            // Class 6 accepts codes 1, 3, 5, 7, 10 and 9. TYPE_BOOK_FRIENDS_GLOBAL (2),
            // TYPE_BOOK_BRIGHT (4) and TYPE_BOOK_NEW_LESSON (6) match none of these, so they break
            // out and reach the final empty string.
            case CLASS_6:
                if (typeBook == TYPE_BOOK_GLOBAL_SUCCESS) {
                    return URL_CLASS_6_GLOBAL_SUCCESS;
                } else if (typeBook == TYPE_BOOK_ILEARN_SMART) {
                    return URL_CLASS_6_ILEARN_SMART;
                } else if (typeBook == TYPE_BOOK_ENGLISH_DISCOVERY) {
                    return URL_CLASS_6_ENGLISH_DISCOVERY;
                } else if (typeBook == TYPE_BOOK_OLD_LESSON) {
                    return URL_CLASS_6_OLD_LESSON;
                } else if (typeBook == TYPE_BOOK_RIGHT_ON) {
                    return URL_CLASS_6_RIGHT_ON;
                } else if (typeBook == TYPE_BOOK_FRIENDS_PLUS) {
                    return URL_CLASS_6_FRIENDS_PLUS;
                }
                // This break sends unmatched types to the final return. Without it, control would
                // fall into the class 7 tests, and a class 6 request could return a class 7
                // address.
                break;
            // Classes 7 and 8 test the same six codes as class 6 but in a different order. The
            // order has no effect on the result because every code is distinct.
            case CLASS_7:
                if (typeBook == TYPE_BOOK_GLOBAL_SUCCESS) {
                    return URL_CLASS_7_GLOBAL_SUCCESS;
                } else if (typeBook == TYPE_BOOK_ILEARN_SMART) {
                    return URL_CLASS_7_ILEARN_SMART;
                } else if (typeBook == TYPE_BOOK_ENGLISH_DISCOVERY) {
                    return URL_CLASS_7_ENGLISH_DISCOVERY;
                } else if (typeBook == TYPE_BOOK_OLD_LESSON) {
                    return URL_CLASS_7_OLD_LESSON;
                } else if (typeBook == TYPE_BOOK_FRIENDS_PLUS) {
                    return URL_CLASS_7_FRIENDS_PLUS;
                }else if (typeBook == TYPE_BOOK_RIGHT_ON) {
                    return URL_CLASS_7_RIGHT_ON;
                }
                break;

            case CLASS_8:
                if (typeBook == TYPE_BOOK_GLOBAL_SUCCESS) {
                    return URL_CLASS_8_GLOBAL_SUCCESS;
                } else if (typeBook == TYPE_BOOK_ILEARN_SMART) {
                    return URL_CLASS_8_ILEARN_SMART;
                } else if (typeBook == TYPE_BOOK_ENGLISH_DISCOVERY) {
                    return URL_CLASS_8_ENGLISH_DISCOVERY;
                } else if (typeBook == TYPE_BOOK_OLD_LESSON) {
                    return URL_CLASS_8_OLD_LESSON;
                } else if (typeBook == TYPE_BOOK_FRIENDS_PLUS) {
                    return URL_CLASS_8_FRIENDS_PLUS;
                }else if (typeBook == TYPE_BOOK_RIGHT_ON) {
                    return URL_CLASS_8_RIGHT_ON;
                }
                break;

            // Classes 9 and 12 offer only TYPE_BOOK_NEW_LESSON (6) and TYPE_BOOK_OLD_LESSON (7).
            // Class 9 with 6 returns its new-lesson address, and with any other code it breaks to
            // the empty string.
            case CLASS_9:
                if (typeBook== TYPE_BOOK_NEW_LESSON){
                    return URL_CLASS_9_NEW_LESSON;
                } else if (typeBook == TYPE_BOOK_OLD_LESSON) {
                    return URL_CLASS_9_OLD_LESSON;
                }
                break;
            // Classes 10 and 11 accept codes 1, 2, 3, 4, 5 and 7 but not 6. For example, class 11
            // with TYPE_BOOK_NEW_LESSON falls through every test and breaks to the empty string.
            case CLASS_10:
                if (typeBook == TYPE_BOOK_GLOBAL_SUCCESS) {
                    return URL_CLASS_10_GLOBAL_SUCCESS;
                } else if (typeBook == TYPE_BOOK_FRIENDS_GLOBAL) {
                    return URL_CLASS_10_FRIEND_GLOBAL;
                } else if (typeBook == TYPE_BOOK_ILEARN_SMART) {
                    return URL_CLASS_10_ILEARN_SMART;
                } else if (typeBook == TYPE_BOOK_BRIGHT) {
                    return URL_CLASS_10_BRIGHT;
                } else if (typeBook == TYPE_BOOK_ENGLISH_DISCOVERY) {
                    return URL_CLASS_10_ENGLISH_DISCOVERY;
                } else if (typeBook == TYPE_BOOK_OLD_LESSON) {
                    return URL_CLASS_10_OLD_LESSON;
                }
                break;

            case CLASS_11:
                if (typeBook == TYPE_BOOK_GLOBAL_SUCCESS) {
                    return URL_CLASS_11_GLOBAL_SUCCESS;
                } else if (typeBook == TYPE_BOOK_FRIENDS_GLOBAL) {
                    return URL_CLASS_11_FRIENDS_GLOBAL;
                } else if (typeBook == TYPE_BOOK_ILEARN_SMART) {
                    return URL_CLASS_11_ILEARN_SMART;
                } else if (typeBook == TYPE_BOOK_BRIGHT) {
                    return URL_CLASS_11_BRIGHT;
                } else if (typeBook == TYPE_BOOK_ENGLISH_DISCOVERY) {
                    return URL_CLASS_11_ENGLISH_DISCOVERY;
                } else if (typeBook == TYPE_BOOK_OLD_LESSON) {
                    return URL_CLASS_11_OLD_LESSON;
                }
                break;
            // This case has no break, so an unmatched type falls into the empty CLASS_DIC label.
            // That label then leaves the switch, so the result is the same empty string that a
            // break would give.
            case CLASS_12:
                if (typeBook== TYPE_BOOK_NEW_LESSON){
                    return URL_CLASS_12_NEW_LESSON;
                } else if (typeBook== TYPE_BOOK_OLD_LESSON){
                    return URL_CLASS_12_OLD_LESSON;
                }
            // This label has no statements, so CLASS_DIC, like a class without a case, leaves the
            // switch straight away and reaches the final return.
            case CLASS_DIC:
        }
        // Reached for CLASS_DIC, for any class number without a case, and when the class offers
        // no such book type. The result is then an empty string, never null, so
        // callers must test for emptiness rather than for null.
        return "";
    }
}
