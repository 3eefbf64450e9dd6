package mivavo.lib.awabeapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.library.R;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

/**
 * Asks the user to rate this app. Rating opens its store page and marks the app as rated, so
 * the request is not shown again.
 */
public class RatingJalnotiaAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_jalnotia_app);
        findViewById(R.id.btn_rate).setOnClickListener(v -> {
            UtilFunction.gotoAppMarket(this, getPackageName());
            ReferenceControl.setRatedApp(this, true);
            finish();
        });
        findViewById(R.id.btn_later).setOnClickListener(v -> finish());
    }
}
