package com.jalnotia.learnenglish.translate;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.common.Def;

import mivavo.lib.common.UtilToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows EXTRA_WORD_TRANSLATE in an editable field and its translation from EXTRA_FROM_TRANSLATE
 * to EXTRA_TO_TRANSLATE in a web view. The edited text can be translated again.
 */
public class DictionaryActivity extends AppCompatActivity {

    EditText edtWord;
    WebView webView;
    String from;
    String to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        edtWord = findViewById(R.id.edt_word);
        webView = findViewById(R.id.webview_translate);
        // The translation page needs scripts, and its links should stay in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        from = getIntent().getStringExtra(Def.EXTRA_FROM_TRANSLATE);
        to = getIntent().getStringExtra(Def.EXTRA_TO_TRANSLATE);
        String word = getIntent().getStringExtra(Def.EXTRA_WORD_TRANSLATE);

        findViewById(R.id.btn_translate).setOnClickListener(v -> translate());
        edtWord.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                translate();
                return true;
            }
            return false;
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());

        // An empty word (e.g. from startComboTranslate) just leaves the field for the user.
        if (word != null && !word.trim().isEmpty()) {
            edtWord.setText(word);
            translate();
        }
    }

    private void translate() {
        String text = edtWord.getText().toString().trim();
        if (text.isEmpty()) {
            UtilToast.showMessage(R.string.enter_text_translate, this);
            return;
        }
        try {
            webView.loadUrl(getString(R.string.url_translate, from, to, URLEncoder.encode(text, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
        }
    }
}
