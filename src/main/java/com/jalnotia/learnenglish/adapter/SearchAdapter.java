/*
 * Binds phrase entries to simple two-line rows (title and translation) and filters them by a
 * case-insensitive substring search. `entries` is the list currently shown. `lstfilter` keeps the
 * constructor's list, and `PhraseFilter` searches it on every query. After each query
 * `PhraseFilter` swaps `entries` for the result and refreshes the view.
 */
package com.jalnotia.learnenglish.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import java.util.ArrayList;
import java.util.Locale;

public class SearchAdapter extends BaseAdapter implements Filterable {

    Activity mContext;
    /**
     * The empty default is replaced by the constructor; after filtering this field holds the match
     * list.
     */
    ArrayList<PhraseEntry> entries = new ArrayList<>();
    /**
     * Holds the full list from the constructor; every filter pass searches it, not the current
     * match list.
     */
    private ArrayList<PhraseEntry> lstfilter;

    PhraseFilter phrasefilter = new PhraseFilter();

    public SearchAdapter(Activity mContext, ArrayList<PhraseEntry> entries) {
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


    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry's id (boxed) rather than the entry.
        return entries.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        return entries.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and their two text views cached in the tag; recycled rows
        // reuse them.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_search, null);
            holder = new ViewHolder();

            holder.tvEnglish = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.tvTranslate = (TextView) convertView
                    .findViewById(R.id.tv_translate);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        final PhraseEntry entry = entries.get(position);

        holder.tvTranslate.setText(entry.getTranslate());

        holder.tvEnglish.setText(entry.getTitle());

        return convertView;
    }

    static class ViewHolder {
        TextView tvEnglish;
        TextView tvTranslate;
    }


    @Override
    public Filter getFilter() {
        return phrasefilter;
    }

    private class PhraseFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query and both fields are lower-cased, so matching ignores case: "Go" becomes
            // "go" and matches "Let's go".
            String filterString = constraint.toString().toLowerCase(Locale.getDefault());

            FilterResults results = new FilterResults();
            final ArrayList<PhraseEntry> list = new ArrayList<>();

            for (int i = 0; i < lstfilter.size(); i++) {
                // Title and translation are joined with a space before the `contains` test, so a
                // match may fall in either field.
                String info = lstfilter.get(i).getTitle().toLowerCase() + " " + lstfilter.get(i).getTranslate().toLowerCase();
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
            // Swaps the shown list for the matches and redraws.
            entries = (ArrayList<PhraseEntry>) results.values;
            notifyDataSetChanged();
        }
    }
}
