/*
 * Holds one lesson category as a serializable data object: id, title, translation, thumbnail, star
 * count, a class level (type), a textbook series (typeBook) and an optional native ad. getUrlAudio
 * chooses a zip archive link for the entry's class level. It asks ReferenceControl which series is
 * stored for that level and writes the choice into the urlAudio field before returning it. The
 * other members are plain accessors and carry no logic.
 */
package com.jalnotia.learnenglish.entry;

import android.content.Context;

import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.control.ReferenceControl;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.Serializable;

/**
 * Implements Serializable, so default serialization writes every field that is not static or
 * transient, including the ad field.
 */
public class CategoryEntry implements Serializable {

    /**
     * Fixed version id, so serialized forms stay readable after compatible edits to the class;
     * changing it makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults are id -1, empty strings rather than null for all text fields, star 0, class level
     * CLASS_6 and series TYPE_BOOK_OLD_LESSON, so an entry built without setters still returns
     * non-null strings.
     */
    int id = -1;
    String translate = "";
    String thumbnai = "";
    String title = "";
    /**
     * getUrlAudio writes this on each call that matches a class and a series, and returns it
     * unchanged when nothing matches, so it can hold a value left over from an earlier call or
     * stay empty.
     */
    String urlAudio = "";
    int star = 0;
    int type = Def.CLASS_6;
    /**
     * Exposed through its accessors but never read by getUrlAudio, which asks ReferenceControl for
     * the series instead.
     */
    int typeBook = Def.TYPE_BOOK_OLD_LESSON;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getThumbnai() {
        return thumbnai;
    }

    public void setThumbnai(String thumbnai) {
        this.thumbnai = thumbnai;
    }

    /**
     * Returns the archive link for this entry's class level and the series stored for that level;
     * the context is used only for the ReferenceControl lookup. Example: with type CLASS_10 and a
     * stored series of TYPE_BOOK_BRIGHT, the outer switch enters the CLASS_10 branch and the inner
     * switch assigns that branch's BRIGHT link.
     */
    public String getUrlAudio(Context ctx) {
        // This local shadows the typeBook field, so every branch below uses the looked-up series,
        // not the value set through setTypeBook.
        int typeBook = ReferenceControl.getTypeBook(ctx, getType());
        // A class level with no case here, or a series with no case inside a level, leaves
        // urlAudio untouched, so the method returns the field's previous value (empty on a fresh
        // entry).
        switch (type) {
            // Classes 6 and 7 offer the same six series, including FRIENDS_PLUS and RIGHT_ON,
            // which no other level accepts.
            case Def.CLASS_6:
                switch (typeBook) {
                    case Def.TYPE_BOOK_GLOBAL_SUCCESS:
                        urlAudio = "https://www.dropbox.com/scl/fi/kucx26geldbxp863dnwe5/class6_global_success.zip?rlkey=1n82uiv3p1wwg5i8up8hbkdyl&dl=1";
                        break;
                    case Def.TYPE_BOOK_ILEARN_SMART:
                        urlAudio = "https://www.dropbox.com/scl/fi/e3mtlfvhfqv3ehtv2vgbg/class6_ilearn.zip?rlkey=32h9cs4w9ix80cgt3u1s0nf98&dl=1";
                        break;
                    case Def.TYPE_BOOK_ENGLISH_DISCOVERY:
                        urlAudio = "https://www.dropbox.com/scl/fi/bw2qivaghydnndionhm5e/class6_english_discovery.zip?rlkey=u8rzpqywy3qob3x5koaetzn8o&dl=1";
                        break;
                    case Def.TYPE_BOOK_OLD_LESSON:
                        urlAudio = "https://www.dropbox.com/s/00o4ejdx16segwq/6_v1.zip?dl=1";
                        break;
                    case Def.TYPE_BOOK_FRIENDS_PLUS:
                        urlAudio = "https://www.dropbox.com/scl/fi/xtpb8qb7lqvbpusfnnez7/class6_friends_plus.zip?rlkey=jbzlvers8rldwljzw4g4jqjtr&dl=1";
                        break;
                    case Def.TYPE_BOOK_RIGHT_ON:
                        urlAudio = "https://www.dropbox.com/scl/fi/rk8ou9hwlacopzr4xas2o/class6_right_on.zip?rlkey=nojrfcuef7et9cvgpjvqi7nry&dl=1";
                        break;
                }
                break;
            // Classes 12 and 9 tell apart only the NEW and OLD lesson series.
            case Def.CLASS_12:
                switch (typeBook) {
                    case Def.TYPE_BOOK_NEW_LESSON:
                        urlAudio = "https://www.dropbox.com/scl/fi/tgmcl0faxs72nswrgf4ky/class12_new.zip?rlkey=hixw9l9poegelrnfugu5wzmxr&dl=1";
                        break;
                    case Def.TYPE_BOOK_OLD_LESSON:
                        urlAudio = "https://www.dropbox.com/s/r8qhrkkyow0zem1/12_v1.zip?dl=1";
                        break;
                }
                break;
            case Def.CLASS_7:
                switch (typeBook) {
                    case Def.TYPE_BOOK_GLOBAL_SUCCESS:
                        urlAudio = "https://www.dropbox.com/scl/fi/xj6hryjgfsdtptcygroy3/class7_global_success.zip?rlkey=u2k153m3zjttbthz9a3ieqj8a&dl=1";
                        break;
                    case Def.TYPE_BOOK_ILEARN_SMART:
                        urlAudio = "https://www.dropbox.com/scl/fi/amn8plokdbvqq3eaxgsoi/class7_ilearn.zip?rlkey=dtysejcqw1d56k06v9ei0of7v&dl=1";
                        break;
                    case Def.TYPE_BOOK_ENGLISH_DISCOVERY:
                        urlAudio = "https://www.dropbox.com/scl/fi/xpwrdp139luvb9h3axtjg/class7_english_discovery.zip?rlkey=b44gbm8ekslgjhkuaizpqmgih&dl=1";
                        break;
                    case Def.TYPE_BOOK_OLD_LESSON:
                        urlAudio = "https://www.dropbox.com/s/dzx5m9052xcexy4/7_v1.zip?dl=1";
                        break;
                    case Def.TYPE_BOOK_FRIENDS_PLUS:
                        urlAudio = "https://www.dropbox.com/scl/fi/xt2eq5zq0ngslkil01gr1/class7_friends_plus.zip?rlkey=msye5jmlonf475wm8jixs1p85&dl=1";
                        break;
                    case Def.TYPE_BOOK_RIGHT_ON:
                        urlAudio = "https://www.dropbox.com/scl/fi/vmgk4j50z1cbvvcznlava/class7_right_on.zip?rlkey=021gr1wq7nu16hf048z2uwtva&dl=1";
                        break;
                }

                break;
            // Classes 5 and 4 have a single archive each, so the series lookup result is ignored
            // for them.
            case Def.CLASS_5:
                urlAudio = "https://www.dropbox.com/scl/fi/46bek93a6zqeuuasoxyzn/class5_new.zip?rlkey=0lxc0hx668z9rs21mv1bmy3in&dl=1";
                break;
            case Def.CLASS_4:
                urlAudio = "https://www.dropbox.com/scl/fi/hm56amq6gm1oxgkm8gfjh/class4_global_success.zip?rlkey=ydm6bfhks4tyrooy4zwt54jfu&dl=1";
                break;
            // Class 3 accepts only GLOBAL_SUCCESS and FAMILY_AND_FRIENDS; any other series falls
            // through with urlAudio unchanged.
            case Def.CLASS_3:
                switch (typeBook) {
                    case Def.TYPE_BOOK_GLOBAL_SUCCESS:
                        urlAudio = "https://www.dropbox.com/scl/fi/jfwqpt6z928f1h3q8gerw/class3_global_success.zip?rlkey=cpweykyv5nezn18pecl77xhfe&dl=1";
                        break;
                    case Def.TYPE_BOOK_FAMILY_AND_FRIENDS:
                        urlAudio = "https://www.dropbox.com/scl/fi/duxxlllmheqwtxo05atg5/class3_family.zip?rlkey=wg0b1kknsvwfmypau5wls8wat&dl=1";
                        break;
                }
                break;
            case Def.CLASS_9:
                switch (typeBook) {
                    case Def.TYPE_BOOK_NEW_LESSON:
                        urlAudio = "https://www.dropbox.com/scl/fi/msgc4rhkxm37qk6s8oef6/class9_new_.zip?rlkey=cwo42h90wxeoj1afaukvv7fhc&dl=1";
                        break;
                    case Def.TYPE_BOOK_OLD_LESSON:
                        urlAudio = "https://www.dropbox.com/s/thy5dxkmvlzodwy/9_v1.zip?dl=1";
                        break;
                }
                break;
            // Classes 10 and 11 share the same six series, including FRIENDS_GLOBAL and BRIGHT,
            // which classes 6 and 7 lack.
            case Def.CLASS_10:
                switch (typeBook) {
                    case Def.TYPE_BOOK_GLOBAL_SUCCESS:
                        urlAudio = "https://www.dropbox.com/scl/fi/gwkgwop18lytlwjfkd7rd/class10_global_success.zip?rlkey=iyb6u04s5t6g3sykwki2gjywx&dl=1";
                        break;
                    case Def.TYPE_BOOK_FRIENDS_GLOBAL:
                        urlAudio = "https://www.dropbox.com/scl/fi/x3s4d7kz5hvzq8bnx19mh/class10_friends_global.zip?rlkey=jt6bs0e7b0krwjkielxdcxvk4&dl=1";
                        break;
                    case Def.TYPE_BOOK_ILEARN_SMART:
                        urlAudio = "https://www.dropbox.com/scl/fi/rj9jact2eu12sqadbgkli/class10_ilearn.zip?rlkey=agujwz2ks1k2t2p8qv4ghgi89&dl=1";
                        break;
                    case Def.TYPE_BOOK_BRIGHT:
                        urlAudio = "https://www.dropbox.com/scl/fi/ttws26lcj3on7zyrrdetj/class10_birght.zip?rlkey=rlylu60c49dh7m8ugv6nx3b6l&dl=1";
                        break;
                    case Def.TYPE_BOOK_ENGLISH_DISCOVERY:
                        urlAudio = "https://www.dropbox.com/scl/fi/s6tdjsollk8sa03ss3ikt/class10_english_discovery.zip?rlkey=q29d6nvblp8ub0fle4cei6xfq&dl=1";
                        break;
                    case Def.TYPE_BOOK_OLD_LESSON:
                        urlAudio = "https://www.dropbox.com/s/1e2h12rryfxp8qz/10_v1.zip?dl=1";
                        break;
                }
                break;
            case Def.CLASS_11:
                switch (typeBook) {
                    case Def.TYPE_BOOK_GLOBAL_SUCCESS:
                        urlAudio = "https://www.dropbox.com/scl/fi/ft4x8kqm1qy8zz0c0ab6y/class11_global_success.zip?rlkey=jlqwctjh9mn9j0vjxvsrxclw0&dl=1";
                        break;
                    case Def.TYPE_BOOK_FRIENDS_GLOBAL:
                        urlAudio = "https://www.dropbox.com/scl/fi/wlzosrrl8ej7629onv622/class11_friends_global.zip?rlkey=9d85ot9shg92sc6s8atmtwvti&dl=1";
                        break;
                    case Def.TYPE_BOOK_ILEARN_SMART:
                        urlAudio = "https://www.dropbox.com/scl/fi/j7c58568yikn714vtocto/class11_ilearn_smart_world.zip?rlkey=no670hevg5des2qg7b3dogyf3&dl=1";
                        break;
                    case Def.TYPE_BOOK_BRIGHT:
                        urlAudio = "https://www.dropbox.com/scl/fi/ab97b6rkxastvh7lthc2w/class11_bright.zip?rlkey=si96flz51xmlccganihqdun8g&dl=1";
                        break;
                    case Def.TYPE_BOOK_ENGLISH_DISCOVERY:
                        urlAudio = "https://www.dropbox.com/scl/fi/6ogm5ywcuv62agdmnybkt/class11_english_discovery.zip?rlkey=uxtdsf2zjxfzb4ui123vjwk5r&dl=1";
                        break;
                    case Def.TYPE_BOOK_OLD_LESSON:
                        urlAudio = "https://www.dropbox.com/s/6kvvi38sgh9ks61/11_v1.zip?dl=1";
                        break;
                }
                break;
        }
        return urlAudio;
    }

    /**
     * Returns a constant subfolder name, the same "mp3" segment that FavoriteFragment.playSoundSd
     * uses for stored audio; it does not depend on class or series.
     */
    public String getSdcardAudioFolder() {
        return "mp3";
    }

    /**
     * Null until setUnifiedNativeAd is called; it is not transient, so it is part of the default
     * serialized state.
     */
    private NativeAd unifiedNativeAd;

    public NativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setUnifiedNativeAd(NativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    /**
     * Returns the value given to setTypeBook, which can differ from the series that getUrlAudio
     * looks up.
     */
    public int getTypeBook() {
        return typeBook;
    }

    public void setTypeBook(int typeBook) {
        this.typeBook = typeBook;
    }
}
