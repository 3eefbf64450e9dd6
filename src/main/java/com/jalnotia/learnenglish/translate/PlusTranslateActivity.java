/*
 * Reads the phrase extra and shows it, then splits it on whitespace and inflates one word view
 * into ln_words for each word. Each tap passes the phrase or word to Util.translate with "en" as
 * the source language.
 */
package com.jalnotia.learnenglish.translate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.common.Util;

/**
 * Shows the phrase from EXTRA_PHRASE and each of its words; tapping the phrase or a word
 * translates it from English.
 */
public class PlusTranslateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_translate);
        String phrase = getIntent().getStringExtra("EXTRA_PHRASE");
        // A missing extra becomes empty, so the split below yields no word views.
        if (phrase == null) phrase = "";

        TextView tvPhrase = findViewById(R.id.tv_phrase);
        tvPhrase.setText(phrase);
        // phrase is reassigned above, so the lambda needs this final copy.
        final String finalPhrase = phrase;
        tvPhrase.setOnClickListener(v -> Util.translate(this, finalPhrase, "en"));

        LinearLayout lnWords = findViewById(R.id.ln_words);
        LayoutInflater inflater = getLayoutInflater();
        // Trimming first stops a leading space from producing an empty first token: "  good
        // morning " splits to "good" and "morning". An empty phrase splits to one empty string,
        // which the next line skips.
        for (final String word : phrase.trim().split("\\s+")) {
            if (word.isEmpty()) continue;
            // Passing false takes the layout params from lnWords without attaching the view;
            // addView attaches it.
            TextView tvWord = (TextView) inflater.inflate(R.layout.item_plus_translate_word, lnWords, false);
            tvWord.setText(word);
            tvWord.setOnClickListener(v -> Util.translate(this, word, "en"));
            lnWords.addView(tvWord);
        }
    }
}
