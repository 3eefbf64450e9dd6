/*
 * Binds a list of phrase entries to rows that show the English title, its translation,
 * pronunciation, an example sentence with its meaning, two five-star ratings and a bookmark
 * toggle. The adapter reads from `entries`, which is the list it currently displays.
 * `PhraseFilter` rebuilds `entries` from `lstfilter`, the list given to the constructor, and then
 * asks the list view to redraw. Clicks on a row do one of four things. They open
 * `PracticePhraseActivity` with the displayed list, play audio from a cached mp3 or through
 * `MainActivity.speakUSLocale`, hand text to the `Util` translate helpers, or flip the bookmark
 * flag in both the entry and `BookMarkDB`.
 */
package com.jalnotia.learnenglish.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.MainActivity;
import com.jalnotia.learnenglish.PracticePhraseActivity;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;
import com.jalnotia.learnenglish.object.OnClickPhrase;

import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

public class PhraseAdapter extends BaseAdapter implements Filterable {

    Activity mContext;
    /**
     * List that rows are drawn from and that positions index into; filtering replaces it with a
     * new list, so it may hold fewer items than `lstfilter`.
     */
    ArrayList<PhraseEntry> entries;
    /**
     * Holds the list passed to the constructor and is the source for every filter pass; `setData`
     * does not change it, so later filtering still searches the constructor's list.
     */
    private ArrayList<PhraseEntry> lstfilter;
    /**
     * One player shared by all rows; `playSoundSd` resets and reuses it rather than creating one
     * per click.
     */
    MediaPlayer mp;
    /**
     * Position whose title is drawn in red; the default of -1 matches no row because positions
     * start at 0.
     */
    int posReminder = -1;
    /**
     * When true, each row shows a label naming the class or dictionary the entry comes from.
     */
    boolean isMenuFavorite = false;
    /**
     * Optional callback; when set, the speak button hands the position to it instead of playing
     * the local mp3.
     */
    OnClickPhrase onClickPhrase;

    PhraseFilter phrasefilter = new PhraseFilter();

    public PhraseAdapter(Activity mContext, ArrayList<PhraseEntry> entries) {
        this.mContext = mContext;
        this.entries = entries;
        lstfilter = entries;
    }

    public ArrayList<PhraseEntry> getEntries() {
        return entries;
    }

    public ArrayList<PhraseEntry> getData() {
        return entries;
    }

    public void setData(ArrayList<PhraseEntry> data) {
        this.entries = data;
    }

    public void setPosReminder(int pos) {
        this.posReminder = pos;
    }

    public void setMenuFavorite(boolean isMenuFavorite) {
        this.isMenuFavorite = isMenuFavorite;
    }

    public void setOnClickPhrase(OnClickPhrase onClickPhrase) {
        this.onClickPhrase = onClickPhrase;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry's id (boxed), not the `PhraseEntry` itself, so callers of `getItem`
        // get the same value as `getItemId`.
        return entries.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        return entries.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the layout only for a new row and caches its child views in a `ViewHolder` tag;
        // recycled rows skip the `findViewById` lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_phrase, null);
            holder = new ViewHolder();

            holder.imgTranslateEx = (ImageView) convertView
                    .findViewById(R.id.img_translate_ex);

            holder.imgSoundEx = (ImageView) convertView
                    .findViewById(R.id.img_sound_example);

            holder.tvExample = (TextView) convertView
                    .findViewById(R.id.tv_example);

            holder.tvExMean = (TextView) convertView.findViewById(R.id.tv_example_mean);

            holder.lnItemPhrase = (LinearLayout) convertView.findViewById(R.id.ln_item_phrase);
            holder.lnExample = (LinearLayout) convertView.findViewById(R.id.ln_ex);

            holder.tvenglish = (TextView) convertView.findViewById(R.id.tvenglish);

            holder.imgTranslate = (ImageView) convertView.findViewById(R.id.img_translate);
            holder.imgDictionary = (ImageView) convertView.findViewById(R.id.img_dictionary);

            holder.tvtranslate = (TextView) convertView
                    .findViewById(R.id.tvtranslate);
            holder.tvPronounce = (TextView) convertView
                    .findViewById(R.id.tvpronounce);

            holder.imgFav = (ImageView) convertView.findViewById(R.id.img_fav);
            holder.icspeak = (CircleButton) convertView.findViewById(R.id.ic_speak);

            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);

            holder.imgStar1 = (ImageView) convertView.findViewById(R.id.img_star1);
            holder.imgStar2 = (ImageView) convertView.findViewById(R.id.img_star2);
            holder.imgStar3 = (ImageView) convertView.findViewById(R.id.img_star3);
            holder.imgStar4 = (ImageView) convertView.findViewById(R.id.img_star4);
            holder.imgStar5 = (ImageView) convertView.findViewById(R.id.img_star5);

            holder.imgStar1Ex = (ImageView) convertView.findViewById(R.id.img_star1_ex);
            holder.imgStar2Ex = (ImageView) convertView.findViewById(R.id.img_star2_ex);
            holder.imgStar3Ex = (ImageView) convertView.findViewById(R.id.img_star3_ex);
            holder.imgStar4Ex = (ImageView) convertView.findViewById(R.id.img_star4_ex);
            holder.imgStar5Ex = (ImageView) convertView.findViewById(R.id.img_star5_ex);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // A recycled row keeps whatever state its previous entry left, so every visibility, text,
        // color and listener below is set on each bind, in both branches.
        final PhraseEntry entry = entries.get(position);

        // A non-empty translation is shown as text; a null or empty one hides the text and shows
        // the translate button instead.
        if (entry.getTranslate() != null && !entry.getTranslate().equals("")) {
            holder.tvtranslate.setVisibility(View.VISIBLE);
            holder.imgTranslate.setVisibility(View.GONE);
        } else {
            holder.tvtranslate.setVisibility(View.GONE);
            holder.imgTranslate.setVisibility(View.VISIBLE);
        }
        holder.tvtranslate.setText(entry.getTranslate());
        holder.tvenglish.setText(entry.getTitle());

        // The example is parsed as HTML, so markup in it renders as styling rather than as literal
        // tags.
        holder.tvExample.setText(Html.fromHtml(entry.getExample()));

        // Only the row at `posReminder` gets the red title; all other rows are reset to the
        // default color so recycled rows do not keep the red.
        if (position == posReminder) {
            holder.tvenglish.setTextColor(mContext.getResources().getColor(com.mivavo.library.R.color.text_red_500_color));
        } else
            holder.tvenglish.setTextColor(mContext.getResources().getColor(com.mivavo.library.R.color.main_jalnotia));

        // In Vietnamese the stored example meaning is shown and the translate button is hidden;
        // otherwise the meaning is hidden and the button translates the example text.
        if (UtilLanguage.isVietnamese(mContext)) {
            holder.tvExMean.setVisibility(View.VISIBLE);
            holder.tvExMean.setText(entry.getExampleMean());
            holder.imgTranslateEx.setVisibility(View.GONE);
        } else {
            holder.tvExMean.setVisibility(View.GONE);
            holder.imgTranslateEx.setVisibility(View.VISIBLE);
        }

        // The whole example block, including its stars and buttons, is hidden when the example is
        // null or empty.
        if (TextUtils.isEmpty(entry.getExample()))
            holder.lnExample.setVisibility(View.GONE);
        else
            holder.lnExample.setVisibility(View.VISIBLE);

        // The dictionary button appears only for single words: "apple" shows it, while "good
        // morning" hides it because the trimmed title contains a space.
        if (entry.getTitle().trim().contains(" ")) {
            holder.imgDictionary.setVisibility(View.GONE);
        } else
            holder.imgDictionary.setVisibility(View.VISIBLE);


        // The pronunciation and word type are joined with a space, but the line is shown only when
        // the pronunciation is non-empty, so a type alone is never displayed.
        String pronounceLine = entry.getPronounce() + " " + entry.getTypeWord();
        if (!entry.getPronounce().equals("")) {
            holder.tvPronounce.setVisibility(View.VISIBLE);
            holder.tvPronounce.setText(pronounceLine);
        } else
            holder.tvPronounce.setVisibility(View.GONE);

        // The first `star` icons are on and the rest off; for example 3 turns on stars one to
        // three and turns off four and five. Any value outside 1 to 5, including 0, turns all five
        // off.
        int star = entry.getStar();
        switch (star) {
            case 1:

                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 2:

                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 3:

                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 4:

                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 5:

                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                break;

            default:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
        }

        // Uses the same star mapping as above, this time for the example's own rating and its
        // separate set of icons.
        int starExample = entry.getStarExample();
        switch (starExample) {
            case 1:

                holder.imgStar1Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar3Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar4Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 2:

                holder.imgStar1Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar4Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 3:

                holder.imgStar1Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar4Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 4:

                holder.imgStar1Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar4Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar5Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 5:

                holder.imgStar1Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar4Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar5Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                break;

            default:
                holder.imgStar1Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar2Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar3Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar4Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5Ex.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
        }

        // Maps the entry's type to its class label; any type not listed, such as dictionary
        // entries, falls to the dictionary label.
        if (isMenuFavorite) {
            holder.tvType.setVisibility(View.VISIBLE);
            switch (entry.getType()) {
                case Def.CLASS_3:
                    holder.tvType.setText(mContext.getString(R.string.menu_class3));
                    break;
                case Def.CLASS_4:
                    holder.tvType.setText(mContext.getString(R.string.menu_class4));
                    break;
                case Def.CLASS_5:
                    holder.tvType.setText(mContext.getString(R.string.menu_class5));
                    break;
                case Def.CLASS_6:
                    holder.tvType.setText(mContext.getString(R.string.menu_class6));
                    break;
                case Def.CLASS_7:
                    holder.tvType.setText(mContext.getString(R.string.menu_class7));
                    break;
                case Def.CLASS_8:
                    holder.tvType.setText(mContext.getString(R.string.menu_class8));
                    break;
                case Def.CLASS_9:
                    holder.tvType.setText(mContext.getString(R.string.menu_class9));
                    break;
                case Def.CLASS_10:
                    holder.tvType.setText(mContext.getString(R.string.menu_class10));
                    break;
                case Def.CLASS_11:
                    holder.tvType.setText(mContext.getString(R.string.menu_class11));
                    break;
                case Def.CLASS_12:
                    holder.tvType.setText(mContext.getString(R.string.menu_class12));
                    break;

                default:
                    holder.tvType.setText(mContext.getString(R.string.menu_dictionary));
                    break;
            }
        } else
            holder.tvType.setVisibility(View.GONE);

        // Listeners are re-attached on every bind so they capture the current `position` and
        // `entry`; a recycled row would otherwise act on its old item.
        holder.imgFav.setOnClickListener(v -> addFav(holder.imgFav, position));
        // Speaking goes through the `onClickPhrase` callback when one is set; otherwise it falls
        // back to `playSoundSd` on the local file.
        holder.icspeak.setOnClickListener(v -> {
            if (onClickPhrase != null)
                onClickPhrase.playSoundPhrase(position);
            else
                playSoundSd(entries.get(position));
        });

        // Sends the example text as currently shown (after HTML rendering) with "en" as the
        // language argument.
        holder.imgTranslateEx.setOnClickListener(v -> Util.translate(mContext,
                holder.tvExample.getText().toString(), "en"));

        holder.imgSoundEx.setOnClickListener(v -> {
            MainActivity.speakUSLocale(holder.tvExample.getText().toString());
        });
        // Tapping the phrase area opens practice on the word; tapping the example area opens
        // practice on the example.
        holder.lnItemPhrase.setOnClickListener(v -> startSpeaking(position, Def.TYPE_WORD));
        holder.lnExample.setOnClickListener(v -> startSpeaking(position, Def.TYPE_EXAMPLE));

        holder.imgTranslate.setOnClickListener(v -> {
            Util.translate(mContext, entry);
        });


        holder.imgDictionary.setOnClickListener(v -> {
            // The title is lower-cased before the dictionary lookup.
            Util.transEnglishWithDict(mContext, entry.getTitle().toLowerCase());
        });

        // Sets the bookmark icon from the entry's remind flag, so a recycled row does not show the
        // previous entry's state.
        updateRemindUI(holder.imgFav, position);

        return convertView;
    }

    /***
     * @param pos  : position in list
     * @param type : 1 is word and 2 is example
     */
    protected void startSpeaking(int pos, int type) {
        // Sends the whole displayed list, which may be the filtered one, so `pos` indexes the same
        // list the activity receives.
        Intent intent = new Intent(mContext, PracticePhraseActivity.class);
        intent.putExtra("EXTRA_PHRASE_LIST_DATA", entries);
        intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", pos);
        intent.putExtra("EXTRA_POSITION_WORD_OR_EXAMPLE", type);// 1 is word and 2 is example
        mContext.startActivity(intent);
    }

    /**
     * Plays the phrase's mp3 from the app cache; if `UtilStorage.getCacheFile` returns null, it
     * speaks the title with text-to-speech instead.
     */
    protected void playSoundSd(PhraseEntry phrase) {
        String mp3 = phrase.getMp3();
        // Dictionary entries ignore their mp3 field and look for a file named after the title,
        // e.g. "apple" becomes "apple.mp3".
        if (phrase.getType() == Def.CLASS_DIC) {
            mp3 = phrase.getTitle() + ".mp3";
        }
        File f = UtilStorage.getCacheFile(mContext,
                "jalnotia.englishvocabulary" + File.separator + "mp3",
                mp3);
        if (f != null) {
            try {
                // The existing player is reset so it can take a new data source; a new one is
                // created only on first use or after a failure set it to null.
                if (mp != null) {
                    mp.reset();
                } else {
                    mp = new MediaPlayer();
                }
                if (mp.isPlaying()) {
                    mp.stop();
                }
                FileInputStream fis = new FileInputStream(f);

                // The stream is closed in `finally` whether or not `setDataSource` succeeds.
                try {
                    mp.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                mp.prepare();
                mp.setVolume(1, 1);
                mp.setLooping(false);
                mp.start();
            } catch (Exception e) {
                if (mp != null) mp.release();
                mp = null;
            }
        } else {
            MainActivity.speakUSLocale(phrase.getTitle());
        }
    }

    /**
     * Caches the row's child views so `getView` can rebind a recycled row without looking them up
     * again.
     */
    static class ViewHolder {
        TextView tvenglish;
        TextView tvtranslate;
        TextView tvExample;
        TextView tvExMean;

        TextView tvPronounce;
        TextView tvType;

        ImageView imgStar1;
        ImageView imgStar2;
        ImageView imgStar3;
        ImageView imgStar4;
        ImageView imgStar5;

        ImageView imgStar1Ex;
        ImageView imgStar2Ex;
        ImageView imgStar3Ex;
        ImageView imgStar4Ex;
        ImageView imgStar5Ex;


        ImageView imgFav;
        ImageView imgTranslate;
        ImageView imgTranslateEx;

        ImageView imgSoundEx;
        ImageView imgDictionary;

        LinearLayout lnItemPhrase;
        LinearLayout lnExample;

        CircleButton  icspeak;

    }

    /**
     * Chooses the on or off bookmark icon from the entry's remind flag.
     */
    private void updateRemindUI(ImageView ic_remind, int pos) {
        PhraseEntry entry = entries.get(pos);
        if (entry.isRemind()) {
            ic_remind.setImageResource(R.drawable.ic_favorate_on);
        } else
            ic_remind.setImageResource(R.drawable.ic_favorate_off);
    }

    /**
     * Toggles the entry's remind flag in memory and in `BookMarkDB`, then shows a toast naming the
     * new state.
     */
    private void addFav(ImageView imgFav, int pos) {
        BookMarkDB db = new BookMarkDB(mContext);
        PhraseEntry entry = entries.get(pos);
        if (entry.isRemind()) {
            entry.setRemind(false);
            db.removeRemindEntry(entries.get(pos));
            Toast.makeText(mContext, R.string.delete_remind, Toast.LENGTH_LONG)
                    .show();
        } else {
            entry.setRemind(true);
            db.addBookmarkEntry(entries.get(pos));
            Toast.makeText(mContext, R.string.add_remind_sucessful, Toast.LENGTH_LONG)
                    .show();
        }
        // Refreshes the list and sets this row's icon directly, so the tapped icon changes at
        // once.
        this.notifyDataSetChanged();
        updateRemindUI(imgFav, pos);
    }

    @Override
    public Filter getFilter() {
        return phrasefilter;
    }

    private class PhraseFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString;
            if (UtilLanguage.isVietnamese(mContext))
                filterString = constraint.toString().toLowerCase(Locale.getDefault());
            else {
                if (constraint.length() >= 2)
                    filterString = constraint.toString().substring(0, 1).toUpperCase(Locale.getDefault()) + constraint.toString().substring(1);
                else
                    filterString = constraint.toString().toUpperCase(Locale.getDefault());
            }

            FilterResults results = new FilterResults();
            final ArrayList<PhraseEntry> list = new ArrayList<>();

            // Searches the constructor's list rather than the current `entries`, so narrowing and
            // widening a query both start from the full set.
            for (int i = 0; i < lstfilter.size(); i++) {
                // Title and translation are joined with a space, so a query spanning both, like
                // "apple táo", can match. A null translation becomes the text "null".
                String info = lstfilter.get(i).getTitle() + " " + lstfilter.get(i).getTranslate();
                if (info.contains(filterString)) {
                    list.add(lstfilter.get(i));
                }
            }
            results.count = list.size();
            results.values = list;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replaces the displayed list with the match list; positions and row clicks then refer
            // to this list.
            entries = (ArrayList<PhraseEntry>) results.values;
            notifyDataSetChanged();
        }
    }
}
